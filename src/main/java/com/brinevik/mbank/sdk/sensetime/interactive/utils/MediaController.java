/*
 * One shared ToneGenerator is created on first use at half the maximum volume. It sounds a beep
 * lasting 150 ms times the motion number, and is freed by release().
 */
package com.brinevik.mbank.sdk.sensetime.interactive.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Sounds the prompt for each motion: a beep, longer for each later motion number.
 */
public class MediaController {
    private static final MediaController INSTANCE = new MediaController();
    private ToneGenerator toneGenerator;

    public static MediaController getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized because the single instance's generator is created, used and released from any
     * caller.
     */
    public synchronized void playNotice(Context context, int motion) {
        try {
            if (toneGenerator == null) {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME / 2);
            }
            // For example, motion 3 beeps for 450 ms, while 0 or a negative number still gives 150
            // ms.
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150 * Math.max(1, motion));
        } catch (RuntimeException e) {
            // Clearing the field makes the next call try to create the generator again.
            toneGenerator = null; // no audio output
        }
    }

    public synchronized void release() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
