/*
 * Copies the screen metrics into the static DisplayInfo fields once, when the process starts and
 * before any activity runs, so later code can read pixel and dp sizes without a Context.
 */
package com.fenvilin.library.gazxing;

import android.app.Application;
import android.util.DisplayMetrics;

public class ZApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        initDisplayMetrics();
    }

    private void initDisplayMetrics() {
        // 获取屏幕像素
        DisplayMetrics dm = getResources().getDisplayMetrics();
        DisplayInfo.density = dm.density;
        DisplayInfo.densityDpi = dm.densityDpi;
        DisplayInfo.screenWidth = dm.widthPixels;
        DisplayInfo.screenHeight = dm.heightPixels;
        DisplayInfo.screenWidthDp = DisplayInfo.pxToDp(getApplicationContext(), dm.widthPixels);
        DisplayInfo.screenHeightDp = DisplayInfo.pxToDp(getApplicationContext(), dm.heightPixels);
    }
}
