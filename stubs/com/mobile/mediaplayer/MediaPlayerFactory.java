// Stand-in for the video SDK's com.mobile.mediaplayer.MediaPlayerFactory (vendor jar, not served).
package com.mobile.mediaplayer;

import android.net.Uri;

import com.mobile.exception.MediaPlayerException;

import java.io.File;

/** Builds a player for a local file (file://) or a stream address (rtsp://, hik://). */
public class MediaPlayerFactory {
	public static MediaPlayer createMediaPlayer(Uri uri) throws MediaPlayerException {
		String scheme = uri == null ? null : uri.getScheme();
		if ("file".equals(scheme)) {
			File file = MediaPlayer.localFile(uri.getPath());
			if (!file.isFile()) {
				throw new MediaPlayerException("no such file: " + file);
			}
			return new MediaPlayer(uri, file);
		}
		if ("rtsp".equals(scheme) || "hik".equals(scheme)) {
			return new MediaPlayer(uri, null);
		}
		throw new MediaPlayerException("unsupported address: " + uri);
	}
}
