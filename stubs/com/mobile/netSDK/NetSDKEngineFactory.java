// Stand-in for the video SDK's com.mobile.netSDK.NetSDKEngineFactory (vendor jar, not served).
package com.mobile.netSDK;

import android.net.Uri;

/** Builds the engine for a stream address: a device engine for hik://, a platform one otherwise. */
public class NetSDKEngineFactory {
	public static NetSDKEngine createNetSDKEngine(Uri uri) {
		return new NetSDKEngine("hik".equals(uri.getScheme()));
	}
}
