package com.mobile.testDemo;

import android.content.Context;

public class ScreenInfoUtil {

	/** The screen width in pixels. */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
