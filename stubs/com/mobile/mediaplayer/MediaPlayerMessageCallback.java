// Stand-in for the video SDK's com.mobile.mediaplayer.MediaPlayerMessageCallback (vendor jar).
package com.mobile.mediaplayer;

/** The player's messages: 0 = the stream started, 1 = the file or playback window reached its end. */
public interface MediaPlayerMessageCallback {
	void onMessageCallback(int message, int arg1, int arg2);
}
