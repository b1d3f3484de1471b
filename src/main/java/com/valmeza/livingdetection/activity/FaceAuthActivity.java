/*
 * Runs one face liveness check on a live camera preview. A caller stores the run type and callback
 * in static fields through startFaceAuthActivity. onCreate builds the title, progress bar and
 * preview in code, then opens the camera once camera permission is held. Each preview frame is
 * kept as a bitmap when recording is on, then passed to the native detector, whose progress either
 * updates the screen or ends the run. report is the single exit: it stops the camera, writes any
 * kept frames to video, then hands the result to the callback.
 */
package com.valmeza.livingdetection.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valmeza.livingdetection.EsLivingDetectionManager;
import com.valmeza.livingdetection.EsVideoManager;
import com.valmeza.livingdetection.avc.AvcEncoder;
import com.valmeza.livingdetection.avc.BitmapProvider;
import com.valmeza.livingdetection.bean.EsLivingDetectResult;
import com.valmeza.livingdetection.bean.EsLivingTitle;
import com.valmeza.livingdetection.bean.LivingViewStyle;
import com.valmeza.livingdetection.biz.EsLivingDetectCallback;
import com.valmeza.livingdetection.constants.EsLivingDetectErrorCode;
import com.valmeza.livingdetection.jni.EsLivingDetection;
import com.valmeza.livingdetection.jni.LDTResult;
import com.valmeza.livingdetection.util.MyLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The face camera screen: each preview frame goes to the native detection until it passes; the
 * result (verifyMsg as data, with the current token) goes to the callback, which closes the screen.
 * When EsLivingDetectionManager.s_isOpenVideoRecorder is on, the frames are kept and, when the run
 * ends and before its result is reported, encoded (AvcEncoder) into the token's MP4 video file.
 */
public class FaceAuthActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance, so
	 * destroying an older screen never clears a newer one.
	 */
	public static FaceAuthActivity currentInstance;
	/**
	 * Static, so a second startFaceAuthActivity before the first run ends replaces the callback
	 * and type that the running screen will use.
	 */
	private static EsLivingDetectCallback esLivingDetectCallback;
	private static int livingType;
	private static final int CAMERA_REQUEST = 2;

	Camera camera;
	private SurfaceView preview;
	private TextView title;
	private ProgressBar progress;
	/** The run's frames while the recorder is on, and when the first came. */
	private List<Bitmap> video;
	private long videoStart;
	/**
	 * Set by report; after that, late preview frames and further report calls do nothing, so the
	 * callback gets at most one result per screen.
	 */
	private boolean reported;

	public static void startFaceAuthActivity(Context context, int type, EsLivingDetectCallback callback) {
		livingType = type;
		esLivingDetectCallback = callback;
		Intent intent = new Intent(context, FaceAuthActivity.class);
		// The context may not be an Activity, and starting an activity from a non-Activity context
		// needs a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentInstance = this;
		EsLivingDetectionManager.isRunning = true;
		LivingViewStyle style = EsLivingDetectionManager.LivingViewStyleInstance();
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(style.backgroundColor);
		title = new TextView(this);
		title.setTextColor(style.titleTextColor);
		title.setTextSize(20);
		title.setGravity(Gravity.CENTER);
		title.setPadding(0, 32, 0, 16);
		// An empty code matches neither "100" nor "101", so the title starts as the blink prompt.
		title.setText(EsLivingTitle.getTitleWithTitleEnum(""));
		root.addView(title);
		progress = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		progress.setMax(100);
		root.addView(progress);
		preview = new SurfaceView(this);
		root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		MyLog.info("face auth, living type " + livingType);

		// Without the permission, the camera opens only from onRequestPermissionsResult, after the
		// user grants it.
		if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
		}
	}

	private void openCamera() {
		try {
			// cameraID is a string, so a non-numeric value throws NumberFormatException. That is a
			// RuntimeException, so it is reported the same way as a failed open.
			camera = Camera.open(Integer.parseInt(EsLivingDetectionManager.cameraID));
			camera.setPreviewCallback(this);
		} catch (RuntimeException e) {
			report(EsLivingDetectErrorCode.ELD_EXCEPTION, "相机打开失败: " + e.getMessage(), "");
			return;
		}
		// Frames are collected only while the recorder is on. Otherwise video stays null and every
		// frame-keeping step is skipped.
		if (EsLivingDetectionManager.s_isOpenVideoRecorder) {
			if (EsLivingDetectionManager.s_isDeleteVideoInNextAuth) {
				EsVideoManager.RemoveAllLDTVideo(this);
			}
			video = new ArrayList<>();
		}
		// The surface callback is added only after the camera exists, so surfaceCreated has a
		// camera to attach the preview to.
		preview.getHolder().addCallback(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != CAMERA_REQUEST) {
			return;
		}
		// An empty grantResults, as when the request is interrupted, counts as refused.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			report(EsLivingDetectErrorCode.ELD_PERMISSION, "申请摄像头权限被拒绝", "");
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (reported) {
			return;
		}
		Camera.Size size = cam.getParameters().getPreviewSize();
		// The frame is kept before detection, so the frame that completes the check is in the
		// video. The first kept frame starts the clock that writeVideo uses for the frame rate.
		if (video != null) {
			if (video.isEmpty()) {
				videoStart = SystemClock.elapsedRealtime();
			}
			video.add(toBitmap(data, size.width, size.height));
		}
		LDTResult rlt = EsLivingDetection.detect(data, size.width, size.height);
		// process 100 means passed and carries the data to report. A negative value means failed.
		// Any other value is progress: for example, 40 fills the bar to 40 of 100.
		if (rlt.process == 100) {
			report(EsLivingDetectErrorCode.ELD_SUCCESS, rlt.msg, rlt.data);
		} else if (rlt.process < 0) {
			report(EsLivingDetectErrorCode.ELD_FAILED, rlt.msg, "");
		} else {
			updateTitle(rlt.process, rlt.msg);
		}
	}

	/** Shows the title and the progress (0..100); callable from any thread. */
	public void updateTitle(final int process, final String text) {
		// Preview frames may arrive off the main thread, so the views are changed only through
		// runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				title.setText(text);
				progress.setProgress(process);
			}
		});
	}

	/** Closes the screen; callable from any thread. */
	public void close() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back does not call super. report closes the screen through the callback or finish. If a
		// result was already given, back does nothing.
		report(EsLivingDetectErrorCode.ELD_EXIT, "用户退出活体检测", "");
	}

	/** Hands the one result of this run, with the current token, to the callback. */
	private void report(EsLivingDetectErrorCode code, String msg, String data) {
		if (reported) {
			return;
		}
		// Marked before the camera stops, so frames still queued during shutdown are dropped.
		reported = true;
		// The camera stops and the video is written before the callback runs, so the token's video
		// file is complete when the result arrives.
		stopCamera();
		EsLivingDetectResult result = new EsLivingDetectResult(code, msg, data);
		result.setToken(EsLivingDetectionManager.__currentToken);
		if (esLivingDetectCallback != null) {
			esLivingDetectCallback.onFinish(result);
		} else {
			finish();
		}
	}

	private void stopCamera() {
		if (camera != null) {
			// Clearing the preview callback before release keeps frames from reaching a released
			// camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		if (video != null) {
			// video is nulled before writing, so a later stopCamera (for example from onDestroy
			// after report) neither writes twice nor keeps adding frames.
			List<Bitmap> frames = video;
			video = null;
			writeVideo(frames);
		}
	}

	/** Encodes the frames at the rate they came, into the current token's video file. */
	private void writeVideo(List<Bitmap> frames) {
		if (frames.isEmpty()) {
			return;
		}
		// Counts whole seconds since the first frame, at least 1. For example, 45 frames over 3.4
		// s give 3 s and a rate of 15, while 2 frames over 5 s give 0, which is raised to 1.
		long seconds = Math.max(1, (SystemClock.elapsedRealtime() - videoStart) / 1000);
		int frameRate = (int) Math.max(1, frames.size() / seconds);
		// The first frame sets the encoder's width and height.
		Bitmap first = frames.get(0);
		try {
			new AvcEncoder(first.getWidth(), first.getHeight(), frameRate).encode(new BitmapProvider(frames),
					EsVideoManager.getLivingDetectVideoPath(this, EsLivingDetectionManager.__currentToken));
		} catch (IOException | RuntimeException e) {
			MyLog.error("video: " + e.getMessage());
		}
	}

	/** An NV21 preview frame as a bitmap (BT.601). */
	private static Bitmap toBitmap(byte[] nv21, int width, int height) {
		int[] argb = new int[width * height];
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				int y = Math.max(0, (nv21[j * width + i] & 0xff) - 16) * 1192;
				// The Y plane takes width*height bytes, and interleaved V,U pairs follow, one pair
				// per 2x2 block. For example, pixel i=5, j=3 of a 640-wide frame reads its pair at
				// 307200 + 640 + 4 = 307844.
				int uv = width * height + (j >> 1) * width + (i & ~1);
				int v = (nv21[uv] & 0xff) - 128;
				int u = (nv21[uv + 1] & 0xff) - 128;
				// The coefficients are fixed-point values scaled by 1024. clamp shifts right ten
				// bits and bounds the result to 0..255, and alpha is set fully opaque.
				argb[j * width + i] = 0xff000000 | (clamp(y + 1634 * v) << 16)
						| (clamp(y - 833 * v - 400 * u) << 8) | clamp(y + 2066 * u);
			}
		}
		return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
	}

	private static int clamp(int value) {
		return Math.min(255, Math.max(0, value >> 10));
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if (camera != null) {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			}
		} catch (IOException e) {
			report(EsLivingDetectErrorCode.ELD_EXCEPTION, "相机预览失败: " + e.getMessage(), "");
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
		// Also covers a screen destroyed without a result. After report, both camera and video are
		// null, so it does nothing.
		stopCamera();
		if (currentInstance == this) {
			currentInstance = null;
		}
	}
}
