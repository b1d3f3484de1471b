package com.valmeza.livingdetection.util;

import android.util.Log;

/** Logcat logging of the liveness SDK; LogManager also collects the lines when upload is on. */
public class MyLog {
	private static final String TAG = "EsLDT";

	public static void error(String msg) {
		Log.e(TAG, msg);
		LogManager.append("E", msg);
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
		LogManager.append("I", msg);
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
		LogManager.append("D", msg);
	}
}
