// Stand-in for the Tendyron liveness SDK's detector interface (vendor SDK with native libraries,
// not served).
package com.tendyron.liveness.impl;

import android.app.Activity;
import android.content.Intent;

public interface LivenessInterface {
    String getLivenessResultImages(Intent data);

    byte[] getLivenessOriginImages(Intent data);

    void setEsafeKey(String key);

    void startLivenessActivityForResult(Activity activity, int requestCode, int difficulty,
                                        boolean voice, int[] count, int facing);
}
