// Stand-in for the video SDK's com.mobile.exception.DNetSDKException (the vendor jar is not served anywhere).
package com.mobile.exception;

/** Thrown by the device (hik://) stream engine. Unchecked: the screens catch the SDK's exceptions in differing orders. */
public class DNetSDKException extends RuntimeException {
	public DNetSDKException(String message) {
		super(message);
	}
}
