/*
 * onCreate sets the layout and finds the shared views, then makes this activity the preview's
 * frame receiver. If the camera permission is missing it asks for it, and only then runs initView
 * followed by initData. The camera opens through CameraPreview when its surface is created, or
 * again once the permission is granted. Subclasses receive the frames through onPreviewFrame and
 * drive the hint texts and the motion strip through the change methods.
 */
package com.brinevik.mbank.sdk.sensetime.base.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.widget.TextView;

import com.brinevik.mbank.app.R;

/**
 * Base of the liveness screen: the front camera's preview with the face mask, the hint lines and
 * the strip of motions. A subclass that returns 0 from getContentLayout gets the standard layout;
 * its own layout must hold the same views.
 */
public abstract class AbstractCameraActivity extends Activity implements Camera.PreviewCallback {
    /** The camera frames' size (landscape). */
    public static final int WIDTH = 640;
    /**
     * Frames arrive 640 wide and 480 high, even though they are shown in portrait.
     */
    public static final int HEIGHT = 480;
    /**
     * This request code lets onRequestPermissionsResult pick out the camera request from any
     * other.
     */
    private static final int CAMERA_REQUEST = 1;

    protected FaceOverlayView mFaceOverlayView;
    protected CameraPreview mCameraPreview;
    protected TextView mTxtHint;
    protected TextView mTxtMotionHint;
    protected MotionsControlView mMotionsControlView;

    /**
     * Return 0 to get the standard layout; a custom layout must contain all five view IDs, or the
     * views found below are null.
     */
    protected abstract int getContentLayout();

    protected abstract void initData();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = getContentLayout();
        setContentView(layout != 0 ? layout : R.layout.st_activity_interactive);
        mFaceOverlayView = findViewById(R.id.st_face_overlay);
        mCameraPreview = findViewById(R.id.st_camera_preview);
        mTxtHint = findViewById(R.id.st_txt_hint);
        mTxtMotionHint = findViewById(R.id.st_txt_motion_hint);
        mMotionsControlView = findViewById(R.id.st_motions_control);
        // The receiver is set before the camera can open, so the very first frame already reaches
        // this activity.
        mCameraPreview.setPreviewCallback(this);
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous, and initView and initData still run right away without
            // the permission.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
        }
        // Both run after every view has been found; initView comes before initData.
        initView();
        initData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A refused or cancelled request, which has empty results, leaves the camera closed.
        if (requestCode == CAMERA_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mCameraPreview.openCamera();
        }
    }

    protected void changeHint(int resId) {
        mTxtHint.setText(resId);
    }

    protected void changeMotionHint(int resId) {
        mTxtMotionHint.setText(resId);
    }

    /** Shows the strip of the motions asked for (1 blink, 2 mouth, 3 nod, 4 yaw). */
    protected void changeMotionsControl(int[] motions) {
        // For example, motions {1, 3} give the blink and nod descriptions; any unknown code such
        // as 7 shows the unknown tag.
        int[] descriptions = new int[motions.length];
        for (int i = 0; i < motions.length; i++) {
            switch (motions[i]) {
                case 1:
                    descriptions[i] = R.string.common_blink_description;
                    break;
                case 2:
                    descriptions[i] = R.string.common_mouth_description;
                    break;
                case 3:
                    descriptions[i] = R.string.common_nod_description;
                    break;
                case 4:
                    descriptions[i] = R.string.common_yaw_description;
                    break;
                default:
                    descriptions[i] = R.string.common_unknow_tag;
            }
        }
        mMotionsControlView.setMotions(descriptions);
    }
}
