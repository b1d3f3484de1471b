package com.brinevik.mobile.component.logging;

import android.util.Log;

/**
 * Log output of the bank SDK; messages below the set level (android.util.Log priorities) are
 * dropped.
 */
public class Logs {
    private static int logLevel = Log.INFO;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void d(String tag, String msg) {
        if (logLevel <= Log.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (logLevel <= Log.ERROR) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }
}
