package com.fenvilin.library.gazxing;

import android.content.Context;

/**
 * The screen's size and density, read once by ZApplication at process start.
 */
public class DisplayInfo {
    public static float density;
    public static int densityDpi;
    public static int screenWidth;
    public static int screenHeight;
    public static int screenWidthDp;
    public static int screenHeightDp;

    public static int pxToDp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }
}
