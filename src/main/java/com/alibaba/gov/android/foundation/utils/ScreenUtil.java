package com.alibaba.gov.android.foundation.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.alibaba.gov.android.foundation.ApplicationAgent;

/**
 * Screen sizes and unit conversion for the injected Application's display.
 */
public class ScreenUtil {

    public static int dp2px(float dp) {
        float density = ApplicationAgent.getApplication().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * The display's full height in pixels, system bars included.
     */
    public static int getRealScreenHeight() {
        WindowManager wm = (WindowManager) ApplicationAgent.getApplication().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }
}
