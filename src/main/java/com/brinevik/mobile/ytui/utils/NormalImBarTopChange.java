package com.brinevik.mobile.ytui.utils;

import android.app.Activity;
import android.view.View;

/**
 * Under an immersive (transparent) status bar, moves a top bar's content below the status bar.
 */
public class NormalImBarTopChange {

    public static void changNormalTopView(Activity activity, View topView) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        topView.setPadding(topView.getPaddingLeft(), topView.getPaddingTop() + statusBarHeight,
                topView.getPaddingRight(), topView.getPaddingBottom());
    }
}
