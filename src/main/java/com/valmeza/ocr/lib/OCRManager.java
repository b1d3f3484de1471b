package com.valmeza.ocr.lib;

import android.content.Context;
import android.content.Intent;

import com.valmeza.ocr.lib.activity.OCRCameraActivity;
import com.valmeza.ocr.lib.callback.OCRCallback;

/** Entry of the ID-card OCR library: opens the scanning camera and reports to the callback. */
public class OCRManager {
    private final Context context;

    public OCRManager(Context context) {
        this.context = context;
    }

    /**
     * @param idcardType 0 = back side, 1 = front side
     * @param token      the detection token, kept with the scan
     * @param cameraId   0 = back camera, 1 = front camera
     */
    public void processOcr(int idcardType, String token, int cameraId, OCRCallback callback) {
        OCRCameraActivity.callback = callback;
        Intent intent = new Intent(context, OCRCameraActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(OCRCameraActivity.EXTRA_IDCARD_TYPE, idcardType);
        intent.putExtra(OCRCameraActivity.EXTRA_TOKEN, token);
        intent.putExtra(OCRCameraActivity.EXTRA_CAMERA_ID, cameraId);
        context.startActivity(intent);
    }
}
