// Stand-in for the Tendyron liveness SDK's entry point (vendor SDK with native libraries, not
// served): starts the stand-in detection screen and reads the images from its result.
package com.tendyron.liveness.impl;

import android.app.Activity;
import android.content.Intent;

import com.tendyron.liveness.motion.LivenessActivity;

public final class LivenessInstance implements LivenessInterface {
    private static final LivenessInstance INSTANCE = new LivenessInstance();
    private String esafeKey;

    public static LivenessInterface getInstance() {
        return INSTANCE;
    }

    @Override
    public String getLivenessResultImages(Intent data) {
        return data == null ? null : data.getStringExtra(LivenessActivity.EXTRA_RESULT_IMAGES);
    }

    @Override
    public byte[] getLivenessOriginImages(Intent data) {
        return data == null ? null : data.getByteArrayExtra(LivenessActivity.EXTRA_ORIGIN_IMAGES);
    }

    @Override
    public void setEsafeKey(String key) {
        esafeKey = key;
    }

    @Override
    public void startLivenessActivityForResult(Activity activity, int requestCode, int difficulty,
                                               boolean voice, int[] count, int facing) {
        activity.startActivityForResult(new Intent(activity, LivenessActivity.class)
                .putExtra(LivenessActivity.EXTRA_ESAFE_KEY, esafeKey)
                .putExtra(LivenessActivity.EXTRA_FACING, facing), requestCode);
    }
}
