/*
 * Thin wrappers over android.util.Log at the error, info and warn levels.
 */
package com.alibaba.gov.android.foundation.utils;

import android.util.Log;

/**
 * The framework's log, written to android.util.Log. The one-argument forms log under "gov".
 */
public class GLog {

    private static final String TAG = "gov";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        // String.valueOf logs a null message as the text "null" instead of handing null to Log.
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
