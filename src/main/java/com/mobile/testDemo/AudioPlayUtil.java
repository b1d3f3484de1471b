package com.mobile.testDemo;

import android.content.Context;
import android.media.MediaPlayer;

public class AudioPlayUtil {

	/** Plays a raw sound once and releases the player when it ends. */
	public static void playAudioFile(Context context, int resId) {
		MediaPlayer player = MediaPlayer.create(context, resId);
		if (player == null) {
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}
}
