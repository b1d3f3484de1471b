/*
 * The front camera's frames are produced while this view's surface exists. openCamera runs on
 * surfaceCreated and may be called again after the permission is granted. It opens the first front
 * camera, sets a 640x480 NV21 preview and turns the display by 90 degrees. surfaceDestroyed
 * releases the camera.
 */
package com.brinevik.mbank.sdk.sensetime.base.ui;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brinevik.mobile.component.logging.Logs;

/**
 * Shows the front camera in portrait and hands its NV21 frames (WIDTH x HEIGHT, landscape) to the
 * preview callback.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;
    private Camera.PreviewCallback previewCallback;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setPreviewCallback(Camera.PreviewCallback previewCallback) {
        this.previewCallback = previewCallback;
    }

    /** Maps a rectangle of this (portrait) view onto the (landscape) frames' coordinates. */
    public Rect convertViewRectToCameraPreview(Rect viewRect) {
        // max(1, …) avoids a division by zero before layout. For a 1080x1920 view, sx is 480/1080
        // ≈ 0.444 and sy is 640/1920 ≈ 0.333.
        float sx = (float) AbstractCameraActivity.HEIGHT / Math.max(1, getWidth());
        float sy = (float) AbstractCameraActivity.WIDTH / Math.max(1, getHeight());
        // The axes are swapped. In the same 1080x1920 view, a rect of left 100, top 200, right
        // 980, bottom 1100 becomes left 66, top 44, right 366, bottom 435.
        return new Rect((int) (viewRect.top * sy), (int) (viewRect.left * sx),
                (int) (viewRect.bottom * sy), (int) (viewRect.right * sx));
    }

    public void openCamera() {
        // This returns early when the camera is already open or the surface does not exist yet, so
        // repeated calls open nothing twice.
        if (camera != null || !getHolder().getSurface().isValid()) {
            return;
        }
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
                Camera.getCameraInfo(id, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    // Only the first front-facing camera is used; the loop stops there.
                    camera = Camera.open(id);
                    break;
                }
            }
            // A device without a front camera gets no preview and no frames, and no error is
            // logged.
            if (camera == null) {
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(AbstractCameraActivity.WIDTH, AbstractCameraActivity.HEIGHT);
            parameters.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(parameters);
            // Only the on-screen image is rotated; the frames handed to the callback stay
            // landscape.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(getHolder());
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
        } catch (Exception e) {
            Logs.e("CameraPreview", "cannot open the front camera", e);
            // If opening fails, for example without the camera permission, the partly set up
            // camera is released so that a later openCamera can try again.
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before stopping, so no frame is delivered for a camera that
            // is being released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }
}
