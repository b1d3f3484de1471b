/*
 * Tests the face activity that starts the liveness detector for a result and hands its answer to a
 * static listener. Before each test a listener is installed that records each callback as one line
 * in heard. The activity is then started with an esafe key, and it must request the detector with
 * code 1 and pass the key on. One test runs the real LivenessActivity and relays its result; the
 * other supplies a hand-made result.
 */
package com.symetor.facelib;

import android.content.Intent;

import com.tendyron.liveness.impl.OnDetectResultListener;
import com.tendyron.liveness.motion.LivenessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CcbIntentActivityTest {
    private final List<String> heard = new ArrayList<>();
    private CcbIntentActivity activity;
    private ShadowActivity.IntentForResult request;

    @Before
    public void start() {
        // The listener is set before the activity is built so it is in place when the result
        // arrives.
        CcbIntentActivity.setOnDetectResultListener(new OnDetectResultListener() {
            @Override
            public void onImageBack(byte[] originImages, String resultImages, String originBase64) {
                // Each callback becomes one line, so a whole-list comparison also catches an extra
                // or missing call.
                heard.add("image " + resultImages + " " + originBase64);
            }

            @Override
            public void onDetectError(boolean timeout, String code, String originBase64) {
                heard.add("error " + timeout + " " + code + " " + originBase64);
            }

            @Override
            public void onDetectResult(String code, String message) {
                heard.add("result " + code + " " + message);
            }
        });
        Intent intent = new Intent().putExtra(CcbIntentActivity.FACE_ESAFE, "esafe-key");
        activity = Robolectric.buildActivity(CcbIntentActivity.class, intent).setup().get();
        // The request the activity made during setup, which both tests answer through
        // receiveResult.
        request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        assertEquals("esafe-key", request.intent.getStringExtra(LivenessActivity.EXTRA_ESAFE_KEY));
    }

    @Test
    public void theDetectorsAnswerReachesTheListenerAndTheActivityFinishes() {
        LivenessActivity detector = Robolectric.buildActivity(LivenessActivity.class, request.intent).setup().get();
        // Relays the detector's own result code and intent, as returning from it would.
        shadowOf(activity).receiveResult(request.intent, shadowOf(detector).getResultCode(),
                shadowOf(detector).getResultIntent());
        // The detector's answer reaches onDetectResult as code 6001 with its message, not as an
        // error.
        assertEquals(List.of("result 6001 liveness detection is not available on this device"), heard);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void codeZeroWithImagesIsPassedOnAsImages() {
        Intent data = new Intent().putExtra(LivenessActivity.EXTRA_RESULT_IMAGES, "R")
                .putExtra(LivenessActivity.EXTRA_ORIGIN_IMAGES, new byte[]{1, 2, 3});
        // Result code 0 with images goes to onImageBack; the origin bytes 1, 2, 3 arrive
        // Base64-encoded as AQID.
        shadowOf(activity).receiveResult(request.intent, 0, data);
        assertEquals(List.of("image R AQID"), heard);
        assertTrue(activity.isFinishing());
    }
}
