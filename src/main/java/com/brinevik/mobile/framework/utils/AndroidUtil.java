/*
 * Returns the context's package name as the application id.
 */
package com.brinevik.mobile.framework.utils;

import android.content.Context;

public class AndroidUtil {

    public static String getApplicationId(Context context) {
        return context.getPackageName();
    }
}
