/*
 * Shows a short toast from any thread, and only logs the message when no Application has been
 * injected yet.
 */
package com.alibaba.gov.android.foundation.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.gov.android.foundation.ApplicationAgent;

/**
 * Shows a short toast on the application context; callable from any thread.
 */
public class ToastUtil {

    public static void showToast(final String msg) {
        if (ApplicationAgent.getApplication() == null) {
            GLog.e("ToastUtil", "no application for toast: " + msg);
            return;
        }
        // Off the main thread, the call is posted to the main looper and re-enters showToast,
        // which then takes this first branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ApplicationAgent.getApplication(), msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(msg);
                }
            });
        }
    }
}
