/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.valmeza.ocr.lib.utils;

import android.util.Log;

public class MyLog {
    private static final String TAG = "EsOCR";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
