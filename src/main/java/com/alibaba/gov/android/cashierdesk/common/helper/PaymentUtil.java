/*
 * getPayments builds the list on its first call. Every later call returns the same list object,
 * even when parsing failed and left it empty, and changes a caller makes to it are seen by later
 * calls.
 */
package com.alibaba.gov.android.cashierdesk.common.helper;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.gov.android.cashierdesk.common.data.Payment;
import com.alibaba.gov.android.common.config.AppConfig;
import com.alibaba.gov.android.foundation.utils.GLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the "payment" app config ({"payments": [{desc, type, implClass}]}) once and caches the
 * list for the whole process.
 */
public class PaymentUtil {
    private static List<Payment> sPaymentList;

    public static List<Payment> getPayments() {
        // The null check alone guards the cache, so an empty list left by a failed parse is kept
        // and never retried.
        if (sPaymentList == null) {
            sPaymentList = new ArrayList<Payment>();
            try {
                JSONObject param = JSONObject.parseObject(AppConfig.getString("payment"));
                // payments is read back as text and parsed again as an array; e.g.
                // {"payments":[{"desc":"A","type":"t","implClass":"C"}]} yields one Payment.
                JSONArray jsonArray = JSONArray.parseArray(param.getString("payments"));
                for (int i = 0; i < jsonArray.size(); ++i) {
                    // An element that is not an object throws here, and the catch then drops the
                    // whole list.
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    Payment payment = new Payment();
                    // A missing key leaves that field null.
                    payment.setDesc(jsonObject.getString("desc"));
                    payment.setType(jsonObject.getString("type"));
                    payment.setImplClass(jsonObject.getString("implClass"));
                    sPaymentList.add(payment);
                }
            } catch (Exception e) {
                GLog.e("ZWCashierDesk", Log.getStackTraceString(e));
                // Clears the entries already added, so a partial parse never reaches callers.
                sPaymentList.clear();
            }
        }
        return sPaymentList;
    }
}
