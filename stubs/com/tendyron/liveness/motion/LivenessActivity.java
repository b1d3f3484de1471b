// Stand-in for the Tendyron liveness SDK's detection screen (a camera face detector with native
// libraries, not served). It has no detector: it refuses a request without an e-safe key and
// answers every other one with RESULT_NO_DETECTOR, no images.
package com.tendyron.liveness.motion;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

public class LivenessActivity extends Activity {
    public static final String EXTRA_ESAFE_KEY = "esafe_key";
    public static final String EXTRA_FACING = "facing";
    public static final String EXTRA_RESULT_IMAGES = "result_images";
    public static final String EXTRA_ORIGIN_IMAGES = "origin_images";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_ESAFE_KEY))
                ? ActivityUtils.RESULT_NO_ESAFE_KEY : ActivityUtils.RESULT_NO_DETECTOR);
        finish();
    }
}
