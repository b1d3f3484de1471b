/*
 * Reads and writes booleans in one private preferences file of the injected Application, named by
 * NAME.
 */
package com.alibaba.gov.android.foundation.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.gov.android.foundation.ApplicationAgent;

/**
 * The framework's own preferences file.
 */
public class SharedPreferencesUtil {

    private static final String NAME = "gov_foundation_preferences";

    private static SharedPreferences preferences() {
        return ApplicationAgent.getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a getBoolean that
        // follows already sees the new value.
        preferences().edit().putBoolean(key, value).apply();
    }
}
