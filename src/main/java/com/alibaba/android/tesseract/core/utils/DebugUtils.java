/*
 * Reports whether the app was built debuggable by checking FLAG_DEBUGGABLE in its application
 * info. A null context counts as not debuggable.
 */
package com.alibaba.android.tesseract.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 调试状态
 */
public class DebugUtils {
    public static boolean isDebuggable(Context context) {
        return context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
