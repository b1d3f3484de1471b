// Stand-in for the video SDK's com.mobile.exception.PlayerException (the vendor jar is not served anywhere).
package com.mobile.exception;

/** Thrown by the decoder/renderer (a call in the wrong player state, a file it cannot read). Unchecked: the screens catch the SDK's exceptions in differing orders. */
public class PlayerException extends RuntimeException {
	public PlayerException(String message) {
		super(message);
	}
}
