// Stand-in for the video SDK's com.mobile.exception.PNetSDKException (the vendor jar is not served anywhere).
package com.mobile.exception;

/** Thrown by the platform (rtsp gateway) stream engine. Unchecked: the screens catch the SDK's exceptions in differing orders. */
public class PNetSDKException extends RuntimeException {
	public PNetSDKException(String message) {
		super(message);
	}
}
