/*
 * Bridge activity that starts a liveness detection screen as soon as it is created and reports the
 * outcome to a static listener before finishing. onCreate reads difficulty, voice, action counts,
 * camera facing and an e-safe key from the intent extras, sets the key on the shared liveness
 * instance, then starts detection with request code 1. onActivityResult handles only that code:
 * result code 0 delivers images, any other code delivers an error with a mapped code and message.
 * The listener is static, so the last one set serves every instance, and results are skipped while
 * it is null.
 */
package com.symetor.facelib;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;

import com.tendyron.liveness.impl.LivenessInstance;
import com.tendyron.liveness.impl.LivenessInterface;
import com.tendyron.liveness.impl.OnDetectResultListener;
import com.tendyron.liveness.motion.ActivityUtils;

public class CcbIntentActivity extends AppCompatActivity {

    private LivenessInterface liveness;
    private static OnDetectResultListener listener;

    public static final String FACE_INTENT_TYPE = "FACE_INTENT_TYPE";
    public static final String FACE_DIFFICULTY = "FACE_DIFFICULTY";
    public static final String FACE_VOICE = "FACE_VOICE";
    public static final String FACE_COUNT = "FACE_COUNT";
    public static final String FACE_QUALITY = "FACE_QUALITY";
    public static final String EXTRA_FACING = "EXTRA_FACING";
    public static final String FACE_ESAFE = "FACE_ESAFE";

    public static void setOnDetectResultListener(OnDetectResultListener ls){
        listener = ls;
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the one used in onCreate, is handled; for any other code nothing is
        // reported and the activity stays open.
        if (requestCode == 1) {
            final String images = liveness.getLivenessResultImages(data);
            final byte[] imagesOrigin = liveness.getLivenessOriginImages(data);
            // On result code 0, onImageBack receives the raw origin bytes, the result image string
            // and the same bytes as Base64 without line breaks; nothing is reported when the
            // origin bytes are null.
            if (resultCode == 0) {
                if (listener != null){
                    if (imagesOrigin != null) {
                        String origin = Base64.encodeToString(imagesOrigin, Base64.NO_WRAP);
                        listener.onImageBack(imagesOrigin,images,origin);
                    }
                }
            } else {
                // onDetectError is sent only when origin bytes exist, with its flag true when
                // resultCode equals 6000, while onDetectResult is sent regardless with the code
                // and message mapped from resultCode.
                if (listener != null){
                    if (imagesOrigin != null) {
                        String origin = Base64.encodeToString(imagesOrigin, Base64.NO_WRAP);
                        listener.onDetectError(resultCode == 6000,ActivityUtils.getLivessCode(resultCode),origin);
                    }
                    listener.onDetectResult(ActivityUtils.getLivessCode(resultCode),ActivityUtils.getLivenessErrorMessage(resultCode, this));
                }
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        liveness = LivenessInstance.getInstance();
        // Defaults: difficulty 2, voice off and the front camera; count stays null when the extra
        // is absent.
        int difficult = getIntent().getIntExtra(FACE_DIFFICULTY, 2);
        boolean isVoice = getIntent().getBooleanExtra(FACE_VOICE, false);
        int[] count = getIntent().getIntArrayExtra(FACE_COUNT);
        getIntent().getIntExtra(FACE_QUALITY, 80);
        int facing = getIntent().getIntExtra(EXTRA_FACING,Camera.CameraInfo.CAMERA_FACING_FRONT);
        String esafe = getIntent().getStringExtra(FACE_ESAFE);
        // The key is set on the shared instance before detection is started on the next line.
        liveness.setEsafeKey(esafe);
        liveness.startLivenessActivityForResult(this, 1, difficult, isVoice, count , facing);
    }
}
