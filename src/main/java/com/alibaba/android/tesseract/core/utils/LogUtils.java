/*
 * Logcat helpers that put "Tesseract." in front of every tag and join the message parts with
 * single spaces.
 */
package com.alibaba.android.tesseract.core.utils;

import android.util.Log;

/**
 * Tesseract 日志
 */
public class LogUtils {
    private static final String PREFIX = "Tesseract.";

    public static void d(String tag, String... messages) {
        Log.d(PREFIX + tag, join(messages));
    }

    public static void e(String tag, String... messages) {
        Log.e(PREFIX + tag, join(messages));
    }

    /**
     * Example: "a", "b", "c" become "a b c". A null part is appended as the text null, and no
     * parts give an empty message.
     */
    private static String join(String... messages) {
        StringBuilder builder = new StringBuilder();
        for (String message : messages) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(message);
        }
        return builder.toString();
    }
}
