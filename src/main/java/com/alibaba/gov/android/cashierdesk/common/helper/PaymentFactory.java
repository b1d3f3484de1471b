/*
 * Looks up the Payment whose type equals the requested pay type in the list from PaymentUtil, then
 * creates its implementation class by reflection and returns it as an IPayService.
 */
package com.alibaba.gov.android.cashierdesk.common.helper;

import android.text.TextUtils;

import com.alibaba.gov.android.api.cashierdesk.IPayService;
import com.alibaba.gov.android.cashierdesk.common.data.Payment;
import com.alibaba.gov.android.foundation.utils.ToastUtil;

import java.util.List;

/**
 * 支付工厂
 */

public class PaymentFactory {

    /**
     * Linear scan in which the first match wins if two payments share a type; payType must not be
     * null, which getPayService ensures before calling.
     */
    private Payment getCurrentPayment(String payType) {
        List<Payment> payments = PaymentUtil.getPayments();
        for (Payment payment : payments) {
            if (payType.equals(payment.getType())) {
                return payment;
            }
        }
        return null;
    }

    public IPayService getPayService(String payType) {
        if (!TextUtils.isEmpty(payType)) {
            try {
                Payment payment = getCurrentPayment(payType);
                if (payment != null) {
                    // mImplClass must be a fully qualified class name with a public no-arg
                    // constructor; a missing class, failed construction or failed cast is caught
                    // below.
                    Class<?> implClass = Class.forName(payment.getImplClass());
                    return (IPayService) implClass.newInstance();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when no payment matches or reflection fails; an empty payType skips the
            // toast and just returns null.
            ToastUtil.showToast("抱歉，暂不支持该支付方式");
        }
        return null;
    }

}
