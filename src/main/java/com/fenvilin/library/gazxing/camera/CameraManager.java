/*
 * Wraps the legacy Camera in one shared instance. init creates it once with a Context, and the
 * caller then opens the driver on a SurfaceHolder, starts preview, and asks for frames and focus
 * results that are sent to a Handler. Frames go through PreviewCallback and focus results through
 * AutoFocusManager, and stopPreview clears both. The scan box comes from the static FRAME_* sizes
 * on screen and is scaled into preview coordinates so that buildLuminanceSource can crop each
 * frame. Expected order: init, openDriver, startPreview, request calls, stopPreview, closeDriver.
 */
package com.fenvilin.library.gazxing.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 这个对象封装了Android相机
 * 该类负责抽象打开和关闭摄像头所需的细节
 */
public final class CameraManager {

    private static final String TAG = "d";

    private static CameraManager instance;
    private final CameraConfigurationManager configManager;
    /**
     * Scan-box size in screen pixels, set from outside before getFramingRect is used. A FRAME_TOP
     * of -1 means the box is centred vertically.
     */
    public static int FRAME_WIDTH = -1;
    public static int FRAME_HEIGHT = -1;
    public static int FRAME_TOP = -1;
    private AutoFocusManager autoFocusManager;
    /** 相机硬件 */
    private Camera camera;

    /** 是否初始化过 */
    private boolean initialized;

    /** 是否预览中 */
    private boolean previewing;
    /**
     * When true, each requestPreviewFrame delivers at most one frame and must be called again for
     * the next.
     */
    private boolean oneShotPreview;

    /** 扫描框矩形 */
    private Rect framingRect;
    /** 采样矩形 */
    private Rect framingRectInPreview;

    /** 预览回调对象 */
    private final PreviewCallback previewCallback;

    /**
     * Later calls are ignored, so the first Context passed in is the one kept.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new CameraManager(context);
        }
    }

    public static CameraManager getInstance() {
        return instance;
    }

    /** 构造器 */
    private CameraManager(Context context) {
        this.context = context;
        this.configManager = new CameraConfigurationManager(context);
        // Build.VERSION.SDK is the API level as a string, and any level above 3 selects one-shot
        // callbacks.
        oneShotPreview = Integer.parseInt(Build.VERSION.SDK) > 3;// 是否一次性预览,根据Android平台的具体情况
        previewCallback = new PreviewCallback(configManager, oneShotPreview);
        autoFocusManager = new AutoFocusManager();
    }

    /**
     * 打开摄像头,获取Camera
     * 并设置srceen 参数
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        // Does nothing while a camera is already open, so repeated calls keep the same instance.
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException();
            }
            // 允许定义一个Camera实例,将预览图像显示
            camera.setPreviewDisplay(holder);
            // Resolutions are read from the hardware only on the first open, but the desired
            // parameters are applied again on every open.
            if (!initialized) {
                initialized = true;
                configManager.initFromCameraParameters(camera);
            }
            configManager.setDesiredCameraParameters(camera);
            CameraHelper.onDriverOpened();
        }
    }

    /**
     * 关闭摄像头
     */
    public void closeDriver() {
        if (camera != null) {
            // CameraHelper is told of the close before the camera is released and the field is
            // cleared.
            CameraHelper.onDriverClosing();
            camera.release();
            camera = null;
        }
    }

    /**
     * 启动预览
     */
    public void startPreview() {
        Camera theCamera = camera;
        if (theCamera != null && !previewing) {
            theCamera.startPreview();
            previewing = true;
        }
    }

    /**
     * 停止预览
     */
    public void stopPreview() {
        if (camera != null && previewing) {
            // In repeating mode the callback stays registered until it is cleared here, while a
            // one-shot callback removes itself after it fires.
            if (!oneShotPreview) {
                camera.setPreviewCallback(null);
            }
            camera.stopPreview();
            // Clearing both handlers means a frame or focus result still in flight finds no target
            // handler after preview stops.
            previewCallback.setHandler(null, 0);
            autoFocusManager.setHandler(null, 0);
            previewing = false;
        }
    }

    /**
     * 请求预览帧
     */
    public void requestPreviewFrame(Handler handler, int message) {
        // Ignored unless the camera is open and previewing, so requests made too early or after a
        // stop are dropped without any error.
        if (camera != null && previewing) {
            previewCallback.setHandler(handler, message);
            if (oneShotPreview) {
                camera.setOneShotPreviewCallback(previewCallback);
            } else {
                camera.setPreviewCallback(previewCallback);
            }
        }
    }

    /**
     * 请求自动聚焦
     */
    public void requestAutoFocus(Handler handler, int message) {
        // Each call arms AutoFocusManager for one delivered result. Calling this again from that
        // delayed message keeps focus cycling.
        if (camera != null && previewing) {
            autoFocusManager.setHandler(handler, message);
            camera.autoFocus(autoFocusManager);
        }
    }

    /**
     * Calculates the framing rect which the UI should draw to show the user where
     * to place the barcode.
     *
     * @return The rectangle to draw on screen in window coordinates.
     */
    public Rect getFramingRect() {
        try {
            Point screenResolution = configManager.getScreenResolution();
            if (camera == null) {
                return null;
            }

            // Example: a 1080x1920 screen with a 600x600 frame and FRAME_TOP -1 gives left 240 and
            // top 660, so the rect is (240, 660, 840, 1260). The rect is null while no camera is
            // open or if computing it throws.
            int left = (screenResolution.x - FRAME_WIDTH)/2;
            int top = FRAME_TOP == -1 ? (screenResolution.y - FRAME_HEIGHT)/2 : FRAME_TOP;
            framingRect = new Rect(left, top, left + FRAME_WIDTH, top + FRAME_HEIGHT);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return framingRect;
    }

    /**
     * Like {@link #getFramingRect} but coordinates are in terms of the preview
     * frame, not UI / screen.
     *
     * @return {@link Rect} expressing barcode scan area in terms of the preview
     *         size
     */
    public Rect getFramingRectInPreview() {
        // Computed once and then cached, so later changes to the FRAME_* values are not reflected
        // here.
        if (framingRectInPreview == null) {
            Rect framingRectInPreview = new Rect(getFramingRect());
            Point cameraResolution = configManager.getCameraResolution();
            Point screenResolution = configManager.getScreenResolution();
            // Axes are swapped because the code treats the camera frame as rotated against the
            // screen, so screen x maps to camera y. E.g. with a 720x1280 screen and a 1920x1080
            // camera, left 160 becomes 160*1080/720 = 240 and top 340 becomes 340*1920/1280 = 510.
            framingRectInPreview.left = framingRectInPreview.left * cameraResolution.y
                    / screenResolution.x;
            framingRectInPreview.right = framingRectInPreview.right * cameraResolution.y
                    / screenResolution.x;
            framingRectInPreview.top = framingRectInPreview.top * cameraResolution.x
                    / screenResolution.y;
            framingRectInPreview.bottom = framingRectInPreview.bottom * cameraResolution.x
                    / screenResolution.y;
            this.framingRectInPreview = framingRectInPreview;
        }
        return framingRectInPreview;
    }

    /**
     * 根据制定的宽高
     * 拍摄的指定区域图片构建新的LuminanceSource
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // 获取拍摄的指定区域图片
        Rect rect = getFramingRectInPreview();
        int previewFormat = configManager.getPreviewFormat();
        String previewFormatString = configManager.getPreviewFormatString();
        /**
         * 我们需要处理不同图片格式的不同转换方式
         * 格式参照 {@link ImageFormat}.
         *
         * 我们这里只考虑常见的几种格式
         */
        switch (previewFormat) {
            case ImageFormat.NV21: // = 0x00000011;
            case ImageFormat.NV16: // = 0x00000010;
                // Both of these formats begin with a full-size Y plane, so the crop reads
                // luminance straight from the start of data.
                return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height());
            default:
                // The string form is checked only when the numeric format is neither NV21 nor
                // NV16.
                if ("yuv420p".equals(previewFormatString)) {
                    return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height());
                }
                break;
        }
        throw new IllegalArgumentException("Unsupported picture format: " + previewFormat + '/'
                + previewFormatString);
    }

    /**
     * 获取摄像头
     */
    public Camera getCamera() {
        return camera;
    }

    /**
     * 获取上下文
     */
    public Context getContext() {
        return context;
    }

    /** 是否在预览中 */
    public boolean isPreviewing() {
        return previewing;
    }

    /** 是否单次预览 */
    public boolean isOneShotPreview() {
        return oneShotPreview;
    }

    /**
     * 获取预览回调
     */
    public PreviewCallback getPreviewCallback() {
        return previewCallback;
    }

    /**
     * 获取自动聚焦
     */
    public AutoFocusManager getAutoFocusManager() {
        return autoFocusManager;
    }

    /**
     * 设置预览状态
     */
    public void setPreviewing(boolean previewing) {
        // startPreview and stopPreview both check this flag, so setting it from outside can make
        // them skip a real start or stop.
        this.previewing = previewing;
    }

    private final Context context;


    /**
     * Parsed once at class load. A non-numeric SDK string becomes 10000, so comparisons treat it
     * as a very new platform.
     */
    static final int SDK_INT;
    static {
        int sdkInt;
        try {
            sdkInt = Integer.parseInt(Build.VERSION.SDK);
        } catch (NumberFormatException nfe) {
            sdkInt = 10000;
        }
        SDK_INT = sdkInt;
    }
}
