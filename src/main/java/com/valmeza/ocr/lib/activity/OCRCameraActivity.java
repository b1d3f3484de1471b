/*
 * Runs one ID-card scan on a full-screen camera preview with a hint bar at the bottom. onCreate
 * checks the permission and opens the camera named in the extras, surfaceCreated starts the
 * preview, and onPreviewFrame hands each frame to the recognition engine. A success, a camera
 * failure or the back key all go through report, which passes only the first outcome to the static
 * callback, clears it and finishes the screen. OCRManager must set that callback before it starts
 * the screen.
 */
package com.valmeza.ocr.lib.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valmeza.ocr.engine.IdCardOcrEngine;
import com.valmeza.ocr.lib.callback.OCRCallback;
import com.valmeza.ocr.lib.constants.OCRErrorCode;
import com.valmeza.ocr.lib.constants.OcrResult;
import com.valmeza.ocr.lib.utils.MyLog;

import java.io.ByteArrayOutputStream;

/**
 * The scanning camera: every preview frame goes to the OCR engine until it reads the requested
 * side of the card; then the card's fields and picture go to the callback and the screen closes.
 */
public class OCRCameraActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    public static String[] permissions = {Manifest.permission.CAMERA};
    public static final String EXTRA_IDCARD_TYPE = "idcardType";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_CAMERA_ID = "cameraId";
    /** Set by OCRManager before the screen starts; used once. */
    public static OCRCallback callback;

    Camera camera;
    private int idcardType;
    /**
     * Set by the first report; later frames and calls are then ignored, so the callback fires at
     * most once per screen.
     */
    private boolean reported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra means 1, the front side; any value other than 0 gets the front-side
        // hint.
        idcardType = getIntent().getIntExtra(EXTRA_IDCARD_TYPE, 1);
        FrameLayout root = new FrameLayout(this);
        SurfaceView preview = new SurfaceView(this);
        root.addView(preview);
        TextView hint = new TextView(this);
        hint.setText(idcardType == 0 ? "请将身份证国徽面置于框内" : "请将身份证人像面置于框内");
        hint.setTextColor(Color.WHITE);
        hint.setBackgroundColor(0x99000000);
        hint.setGravity(Gravity.CENTER);
        root.addView(hint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);

        // Without the permission already granted, the scan ends at once with
        // CAMERA_PERMISSION_EXCEPTION and no camera is opened, so camera stays null.
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            report(false, new OcrResult(OCRErrorCode.CAMERA_PERMISSION_EXCEPTION, "没有相机权限", null, null));
            return;
        }
        try {
            // A missing extra means camera 0; open throws RuntimeException when the camera cannot
            // be opened, and that is reported as CAMERA_EXCEPTION.
            camera = Camera.open(getIntent().getIntExtra(EXTRA_CAMERA_ID, 0));
            camera.setPreviewCallback(this);
        } catch (RuntimeException e) {
            report(false, new OcrResult(OCRErrorCode.CAMERA_EXCEPTION, "相机打开失败: " + e.getMessage(), null, null));
            return;
        }
        MyLog.debug("OCR scan, side " + idcardType + ", token " + getIntent().getStringExtra(EXTRA_TOKEN));
        preview.getHolder().addCallback(this);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (reported) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        JSONObject card = IdCardOcrEngine.recognize(data, size.width, size.height, idcardType);
        // A null card means this frame could not be read, and scanning continues with the next
        // frame.
        if (card != null) {
            report(true, new OcrResult(OCRErrorCode.SUCCESS, "识别成功", toPngBase64(data, size.width, size.height),
                    card.toJSONString()));
        }
    }

    /** The frame's luminance as a grey PNG, Base64-encoded. */
    private static String toPngBase64(byte[] nv21, int width, int height) {
        // In NV21 the first width*height bytes are the luminance plane, one byte per pixel, so
        // copying them gives a grey image; the colour bytes after them are not used.
        int[] pixels = new int[width * height];
        // Bounded by both lengths: a short buffer leaves the remaining pixels at 0, which is
        // transparent black.
        for (int i = 0; i < pixels.length && i < nv21.length; i++) {
            // & 0xff turns the signed byte into 0..255, so byte -1 becomes 255, white, rather than
            // a negative value.
            int y = nv21[i] & 0xff;
            pixels[i] = Color.rgb(y, y, y);
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private void report(boolean success, OcrResult result) {
        if (reported) {
            return;
        }
        reported = true;
        // The static field is cleared before calling out, so a later scan cannot reach this
        // callback.
        OCRCallback cb = callback;
        callback = null;
        finish();
        if (cb == null) {
            MyLog.debug("no OCR callback for " + result.getCode());
        } else if (success) {
            cb.onSuccess(result);
        } else {
            cb.onError(result);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, because report already finishes the screen and tells the callback
        // of the cancel.
        report(false, new OcrResult(OCRErrorCode.USER_CANCEL, "用户取消", null, null));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            report(false, new OcrResult(OCRErrorCode.CAMERA_EXCEPTION, "相机预览失败: " + e.getMessage(), null, null));
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            // The preview callback is cleared before stopping and releasing, so no frame is
            // delivered after the camera is released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
