package com.brinevik.mobile.biz.h5.listener;

/**
 * The host activity's wait dialog, shown while a page loads.
 */
public interface ProgressDialogListener {
    void showProgressDialog(String message);

    void dismissProgressDialog();
}
