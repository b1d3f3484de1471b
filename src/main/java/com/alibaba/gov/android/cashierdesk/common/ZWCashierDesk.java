/*
 * Entry point for paying: getPayService turns a pay type into an IPayService through
 * PaymentFactory, and show opens a CashierDeskDialog listing the available payments. The payment
 * the user picks is passed back when the dialog is dismissed. One shared instance is created
 * lazily by the holder class.
 */
package com.alibaba.gov.android.cashierdesk.common;

import android.app.Activity;

import com.alibaba.gov.android.api.cashierdesk.ICashierService;
import com.alibaba.gov.android.api.cashierdesk.IPayService;
import com.alibaba.gov.android.cashierdesk.common.helper.PaymentFactory;
import com.alibaba.gov.android.cashierdesk.common.uikit.CashierDeskDialog;

/**
 * 收银台聚合接口
 */

public class ZWCashierDesk implements ICashierService {

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private ZWCashierDesk() {
    }

    public static ZWCashierDesk getInstance() {
        return ZWPayServiceHolder.sPayService;
    }

    @Override
    public IPayService getPayService(String payType) {
        // A new factory is made on each call because it holds no state; the result is null for an
        // unknown or empty type.
        PaymentFactory paymentFactory = new PaymentFactory();
        return paymentFactory.getPayService(payType);
    }

    @Override
    public void show(Activity activity, final OnPaymentSelectedListener listener) {
        CashierDeskDialog.Builder builder = new CashierDeskDialog.Builder(activity);
        CashierDeskDialog dialog = builder.setOnDismissListener(new CashierDeskDialog.OnDialogDismissListener() {

            @Override
            public void onDismiss(String payType) {
                // payType is null when the dialog closes without an item having been tapped, so
                // the listener must cope with null.
                if (listener != null) {
                    listener.onPaymentSelected(payType);
                }
            }
        }).build();
        dialog.show();
    }

    /**
     * The JVM creates sPayService only when this class is first used and runs that initialization
     * once, even with several threads.
     */
    private static class ZWPayServiceHolder {
        private static final ZWCashierDesk sPayService = new ZWCashierDesk();
    }

}
