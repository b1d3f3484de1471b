// Stand-in for the video SDK's com.mobile.exception.MediaPlayerException (the vendor jar is not served anywhere).
package com.mobile.exception;

/** Thrown by the media player SDK's player factory and player calls. Unchecked: the screens catch the SDK's exceptions in differing orders. */
public class MediaPlayerException extends RuntimeException {
	public MediaPlayerException(String message) {
		super(message);
	}
}
