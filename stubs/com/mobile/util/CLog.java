// Stand-in for the video SDK's com.mobile.util.CLog (the vendor jar is not served anywhere).
package com.mobile.util;

import android.util.Log;

/** The SDK's log helper: writes to the Android log. */
public class CLog {
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
