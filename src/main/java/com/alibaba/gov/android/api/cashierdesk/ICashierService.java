package com.alibaba.gov.android.api.cashierdesk;

import android.app.Activity;

public interface ICashierService {
    IPayService getPayService(String payType);

    void show(Activity activity, OnPaymentSelectedListener listener);

    interface OnPaymentSelectedListener {
        /**
         * @param payType the chosen payment type, null when the desk was closed without a choice
         */
        void onPaymentSelected(String payType);
    }
}
