/*
 * Runs an interactive face-liveness check. onCreate reads the motion sequence, timeout and
 * optional HTML hint from the launching intent. init then copies the license and model assets to
 * the cache directory on worker threads, waits for all of them, and configures the detector,
 * starting it from a runnable posted to the overlay view. Camera preview frames go to the detector
 * through onPreviewFrame, and the detector calls back into this activity to drive hints, motion
 * step markers and voice prompts. Failures finish with the detector's code as the result code and
 * an errMsg extra; success stores Base64 images and signatures in the MotionLivenessApi singleton
 * and finishes with RESULT_OK.
 */
package com.brinevik.mbank.sdk.sensetime.interactive.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sensetime.ssidmobile.sdk.liveness.interactive.OnInteractiveLivenessListener;
import com.sensetime.ssidmobile.sdk.liveness.interactive.OnLogsCallback;
import com.sensetime.ssidmobile.sdk.liveness.interactive.STException;
import com.sensetime.ssidmobile.sdk.liveness.interactive.STLivenessDetector;
import com.sensetime.ssidmobile.sdk.liveness.interactive.model.InteractiveResult;
import com.sensetime.ssidmobile.sdk.liveness.interactive.model.Location;
import com.sensetime.ssidmobile.sdk.liveness.interactive.model.Motion;
import com.sensetime.ssidmobile.sdk.liveness.interactive.model.STImage;
import com.sensetime.ssidmobile.sdk.liveness.interactive.model.config.InteractiveConfig;
import com.sensetime.ssidmobile.sdk.liveness.interactive.model.config.ModelsConfig;
import com.sensetime.ssidmobile.sdk.liveness.interactive.model.config.ThresholdConfig;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.sdk.sensetime.base.ui.AbstractCameraActivity;
import com.brinevik.mbank.sdk.sensetime.base.ui.MotionStatus;
import com.brinevik.mbank.sdk.sensetime.base.utils.FileUtil;
import com.brinevik.mbank.sdk.sensetime.entity.LivenessResultVo;
import com.brinevik.mbank.sdk.sensetime.interactive.utils.MediaController;
import com.brinevik.mbank.sdk.sensetime.interactive.utils.MotionLivenessApi;
import com.brinevik.mobile.component.logging.Logs;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Acts both as the camera screen and as the detector's listener for liveness events and SDK log
 * lines, so every callback below runs against this activity's views and fields.
 */
public class InteractiveActivity extends AbstractCameraActivity implements OnInteractiveLivenessListener, OnLogsCallback {

    /**
     * Latest face count reported by the detector; only onFaceCount reads it, to decide whether to
     * throttle.
     */
    private long mFaceCount;
    private Activity mAct;
    /**
     * Time of the last throttled view update in onFaceCount, written only inside the runnable
     * posted to the hint view.
     */
    private long viewUpdateMillis;
    private STLivenessDetector mDetector;
    /**
     * Intent extra holding an HTML string; when present it is rendered into tv_showword, otherwise
     * that view is hidden.
     */
    public static final String EXTRA_INFOS = "extra_infos";
    /**
     * Intent extra passed to the detector as the motion timeout; onCreate falls back to 15000 when
     * it is absent.
     */
    public static final String EXTRA_OVERTIME = "over_time";
    /**
     * Intent extra holding the motion codes to perform, in order; an empty or missing array keeps
     * DEFAULT_MOTIONS.
     */
    public static final String EXTRA_SEQUENCES = "extra_sequences";
    static {
        // Any Throwable from loading the native library is swallowed, so the class still loads and
        // a missing library only surfaces later, when the detector is used.
        try {
            System.loadLibrary("llvminteractive");
        } catch (Throwable e) {
        }
    }

    /**
     * Default sequence of four motions, using the same codes that getDescription maps to blink,
     * mouth, nod and yaw hints.
     */
    static final int[] DEFAULT_MOTIONS = {
            1,
            2,
            3,
            4
    };
    /**
     * Counted down once per asset copy task; init creates it with the task count before submitting
     * any task.
     */
    private CountDownLatch countDownLatch;

    @Override
    protected int getContentLayout() {
        return 0;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    public void onBackPressed() {
        // Back press cancels the check: result code 10000 with a fixed cancel message in errMsg,
        // so the caller can tell it apart from detector failure codes.
        Intent intent = new Intent();
        intent.putExtra("errMsg", "用户取消操作");
        setResult(10000, intent);
        finish();
    }


    /**
     * Declared but not assigned anywhere in this class; the timing logs in onCreate and init read
     * SystemClock directly.
     */
    long startTimeMillis;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logs.d("INIT", "startTime:"+ SystemClock.currentThreadTimeMillis());
        mAct = this;
        mDetector = new STLivenessDetector();
        //清除上次检测影像
        MotionLivenessApi.getInstance().setLastDetectImages(null);

        int[] sequences = getIntent().getIntArrayExtra(EXTRA_SEQUENCES);
        mOverTime = getIntent().getIntExtra(EXTRA_OVERTIME,15000);
        String infos = getIntent().getStringExtra(EXTRA_INFOS);
        // A non-empty sequence replaces DEFAULT_MOTIONS; with no extra, or an empty array, the
        // default of four motions stays.
        if (sequences != null && sequences.length > 0) {
            this.mSequences = sequences;
        }

        if (TextUtils.isEmpty(infos)){
            findViewById(R.id.tv_showword).setVisibility(View.GONE);
        }else {
            findViewById(R.id.tv_showword).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tv_showword)).setText(Html.fromHtml(infos));
        }
        // The step indicator is built from the final sequence before init, so the order values
        // from onMotionSet index into the same list.
        changeMotionsControl(this.mSequences);

        // init blocks this thread until every asset copy has finished, so onCreate returns only
        // after the copies are done.
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        Logs.e("TAG", "INIT");
        Logs.d("INIT", "init startTime:"+ SystemClock.currentThreadTimeMillis());
        changeHint(R.string.common_loading);
        // Each name is an asset file copied to the cache directory; the future's value is the
        // absolute path the detector config needs.
        final FutureTask<String> licensePath = copyFutureTask("liveness_license.lic");
        final FutureTask<String> alignModelpath = copyFutureTask( "KM_Align_occlusion.model");
        final FutureTask<String> augustModelPath = copyFutureTask("KM_August_Face_Gray.model");
        final FutureTask<String> eyeStateModelPath = copyFutureTask( "KM_eyestate_ppl.model");
        final FutureTask<String> headPoseModelPath = copyFutureTask("KM_Headpose.model");
        final FutureTask<String> hunterModePath = copyFutureTask( "KM_Hunter_SmallFace_Gray_ppl_9.6.1_half_compression_v1_weak.model");
        final FutureTask<String> pageantModelPath = copyFutureTask("KM_Pageant.model");
        final FutureTask<String> livenessModelPath = copyFutureTask( "KM_RGB_Liveness_General_Face_FP32_12.1.44_half_compression_v2_origin.model");
        FutureTask[] tasks =  new FutureTask[]{
                licensePath, alignModelpath, augustModelPath, eyeStateModelPath, headPoseModelPath, hunterModePath, pageantModelPath, livenessModelPath
        };
        int taskCount = tasks.length;
        // One count per task; because each task counts down in a finally block, await returns
        // after all eight copies end, whether they succeed or fail.
        countDownLatch = new CountDownLatch(taskCount);
        // A cached pool gives each of the eight copies its own thread, so they run in parallel
        // instead of queueing.
        final ExecutorService executorService = Executors.newCachedThreadPool();
        for (FutureTask task : tasks) {
            executorService.submit(task);
        }
        try {
            // If the wait is interrupted it ends early and the get() calls below block on any copy
            // still running.
            countDownLatch.await();
        } catch (InterruptedException e) {
        }
        Logs.d("INIT", "init copy endTime:"+ SystemClock.currentThreadTimeMillis());

        Logs.e("TAG", "Go:");

        try {
            STLivenessDetector.enableLog(false, this);
            // Every get() here returns at once because its task has already run; a copy that threw
            // surfaces as ExecutionException and leads to the load-error hint.
            mDetector.initWithConfig(
                    getApplicationContext(),
                    new InteractiveConfig.Builder()
                            .withLicensePath(licensePath.get())
                            .withModelsConfig(new ModelsConfig.Builder()
                                    .withAlignModelPath(alignModelpath.get())
                                    .withAugustModelPath(augustModelPath.get())
                                    .withEyeStateModelPath(eyeStateModelPath.get())
                                    .withHeadPoseModelPath(headPoseModelPath.get())
                                    .withHunterModelPath(hunterModePath.get())
                                    .withPageantModelPath(pageantModelPath.get())
                                    .withLivenessModelPath(livenessModelPath.get())
                                    .build())
                            .withThresholdConfig(new ThresholdConfig.Builder().build())
                            .build(),
                    this);
            Logs.d("INIT", "endTime:"+ SystemClock.currentThreadTimeMillis());
            // Posting defers the start until after onCreate returns, so the mask bounds are read
            // from the overlay later on the UI thread, not during creation.
            mFaceOverlayView.post(new Runnable() {
                @Override
                public void run() {
                    // Orientation 3 matches the format code passed with each frame in
                    // onPreviewFrame; the detector gets the same value in both places.
                    mDetector.setOrientation(3);
                    // Converts the on-screen mask rectangle into camera preview coordinates, so
                    // the detector only accepts faces inside the visible mask.
                    Rect rect = mCameraPreview.convertViewRectToCameraPreview(mFaceOverlayView.getMaskBounds());
                    mDetector.setTargetRect(rect);
                    mDetector.setDetectMotionTypes(mSequences);
                    mDetector.setMotionTimeoutDuration(mOverTime);
                    mDetector.start();
                    changeHint(R.string.common_ready);
                }
            });
        } catch (STException e) {
            // The three catch blocks share one outcome: load-error hint plus a long toast of the
            // exception message, leaving the detector unstarted.
            e.printStackTrace();
            changeHint(R.string.common_load_error);
            Toast.makeText(InteractiveActivity.this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        } catch (InterruptedException e) {
            e.printStackTrace();
            changeHint(R.string.common_load_error);
            Toast.makeText(InteractiveActivity.this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        } catch (ExecutionException e) {
            e.printStackTrace();
            changeHint(R.string.common_load_error);
            Toast.makeText(InteractiveActivity.this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
        // Shut down on every path; the pool takes no more tasks, and every task has already ended
        // by the time init reaches this line.
        executorService.shutdown();
    }

    /**
     * Wraps one asset copy in a FutureTask; the file lands in an assets folder under the cache
     * directory and the task yields its absolute path.
     */
    private FutureTask<String> copyFutureTask(final String name) {
        return new FutureTask<>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                try {
                    String destAbsolutePath = FileUtil.copyAssetsToFile(getApplicationContext(),  name, getCacheDir().getAbsolutePath() + "/assets/");
                    Logs.e("TAG", "destAbsolutePath:" + destAbsolutePath);
                    return destAbsolutePath;
                } finally {
                    // Counts down once the copy has returned or thrown, so the await in init()
                    // waits for every file to be written and never for a failed copy.
                    countDownLatch.countDown();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the detector and releases the shared media controller, so no voice prompt
        // outlives the screen.
        mDetector.destroy();
        MediaController.getInstance().release();
    }

    @Override
    public void onLogs(int level, String message) {
        Log.d("InteractiveActivity", "onLogs: " + message);
    }

    /**
     * The detector's failure code becomes the activity result code as is; 103, 104, 30 and 105 get
     * their own messages, and any other code gets the canceled text.
     */
    @Override
    public void onFailure(int code, InteractiveResult[] interactiveResults) {
        Intent intent = new Intent();
        if (code == 103) {
           intent.putExtra("errMsg",getString(R.string.txt_detect_fail));
        } else if (code == 104) {
            intent.putExtra("errMsg",getString(R.string.txt_error_timeout));
        } else if (code == 30) {
            intent.putExtra("errMsg",getString(R.string.txt_error_face_lost));
        } else if (code == 105) {
            intent.putExtra("errMsg",getString(R.string.txt_error_ready_timeout));
        } else  {
            intent.putExtra("errMsg",getString(R.string.txt_error_canceled));
        }
        setResult(code, intent);
        finish();
    }

    /**
     * Acts only when more than one face is seen, and at most once per 50 ms: with a last update at
     * 980 ms, a call at 1000 ms sees 20 < 50 and returns.
     */
    @Override
    public void onFaceCount(int count) {
        mFaceCount = count;
        if(mFaceCount > 1) {
            if (System.currentTimeMillis() - viewUpdateMillis < 50) {
                return;
            }
            // The posted runnable only records the update time on the UI thread; the throttle
            // check above compares against that time.
            mTxtHint.post(new Runnable() {
                @Override
                public void run() {
                    viewUpdateMillis = System.currentTimeMillis();
                }
            });
        }

    }

    @Override
    public void onFaceLocation(Location location) {

    }

    /**
     * order is the zero-based index of the motion now requested. For order 2, step 2 becomes
     * current and step 1 is marked completed; for order 0, no step is marked completed.
     */
    @Override
    public void onMotionSet(int order, @Motion int action) {
        Logs.e("TAG", "onMotionSet::"+order+ " motion:"+action);
        changeMotionHint(getDescription(action));
        mCurrentMotionIndex = order;
        mMotionsControlView.updateMotionStep(order, MotionStatus.MotionPhase.CURRENT);
        // Plays the spoken prompt for the requested action alongside the text hint set above.
        MediaController.getInstance().playNotice(this, action);
        if (mCurrentMotionIndex > 0) {
            mMotionsControlView.updateMotionStep(mCurrentMotionIndex - 1, MotionStatus.MotionPhase.COMPLETED);
        }

    }

    /**
     * Maps motion codes 1 to 4 to blink, mouth, nod and yaw hint strings; any other code gets the
     * unknown hint instead of failing.
     */
    private int getDescription(@Motion int action) {
        int description;
        if (4 == action) {
            description = R.string.common_yaw_description;
        } else if (1 == action) {
            description = R.string.common_blink_description;
        } else if (2 == action) {
            description = R.string.common_mouth_description;
        } else if (3 == action) {
            description = R.string.common_nod_description;
        } else {
            description = R.string.common_unknow_tag;
        }
        return description;
    }



    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that arrive before the detector is assigned are dropped. Each frame goes in with
        // format code 3 and the base class's fixed preview size.
        if (mDetector != null) {
            mDetector.input(data, 3, WIDTH, HEIGHT);
        }
    }

    /**
     * Turns an NV21 frame into a Bitmap through a JPEG round trip, optionally cropped to location,
     * then rotated by 90 degrees per orientation step: 1 gives 90 degrees, 3 gives 270.
     */
    private Bitmap nv21ToBitmap(byte[] nv21, int width, int height, final int orientation, Location location) {
        YuvImage image = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Rect rect = new Rect(0, 0, image.getWidth(), image.getHeight());
        if (location != null) {
            rect.set(location.left, location.top, location.right, location.bottom);
        }
        image.compressToJpeg(rect, 100, stream);
        byte[] byteArray = stream.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        if(0 != orientation) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90 * orientation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }
    /**
     * Packs three bytes per pixel into RGB: bytes 0x10, 0x20, 0x30 at i-2, i-1, i give 0x10 +
     * 0x2000 + 0x300000 = 0x302010. Pixels are written from the last byte backwards, right to left
     * and bottom to top.
     */
    private Bitmap bgr2Bitmap(byte[] bgrData, int width, int height,final int orientation){
        Bitmap bitmap= Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        int x = width -1;
        int y = height -1;
        // Each pass consumes one three-byte pixel, walking x down and stepping y up a row when x
        // falls below zero.
        for (int i=bgrData.length - 1 ; i>= 3 ; i-=3){
            int rgb;
            int blue = bgrData[i-2] & 0xff;
            int green = (bgrData[i-1] << 8 )& 0xff00;
            int red = (bgrData[i] << 16) & 0xff0000;
            rgb = blue + green + red;
            bitmap.setPixel(x--, y, rgb);
            if(x < 0){
                x = width -1;
                y--;
            }
        }
        if(0 != orientation) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90 * orientation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * Returns the frame as JPEG bytes at quality 100, cropped to the image's location when it has
     * one; any failure is logged and yields null.
     */
    private byte[] getByte( STImage stImage){
        try {
        YuvImage yuvImage = new YuvImage(stImage.data, ImageFormat.NV21, stImage.width, stImage.height, null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Rect rect = new Rect(0, 0, yuvImage.getWidth(), yuvImage.getHeight());
        if (stImage.location != null) {
            rect.set(stImage.location.left, stImage.location.top, stImage.location.right, stImage.location.bottom);
        }
        yuvImage.compressToJpeg(rect, 100, stream);
        return stream.toByteArray();
            } catch (Throwable throwable) {
                Logs.e("TAG", throwable.getMessage(), throwable);
            }
                return null;
    }

    /**
     * Format 3 is decoded as NV21 and format 5 as three-byte pixels. Any other format leaves
     * bitmap null, so the method returns null.
     */
    private byte[] getImageByte(STImage stImage) {
        Bitmap bitmap = null;
        try {
            if(stImage.format == 3 ) {
                bitmap = nv21ToBitmap(stImage.data, stImage.width, stImage.height, stImage.orientation, null);
            } else if(stImage.format == 5){
                bitmap = bgr2Bitmap(stImage.data, stImage.width, stImage.height, stImage.orientation);
            }
            ByteArrayOutputStream bos = null;
            if(bitmap != null) {
                bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                // The bytes are copied out before the finally block recycles the bitmap, so the
                // returned array stays valid after recycling.
                return bos.toByteArray();
            }
        } catch (Throwable throwable) {
            Logs.e("TAG", throwable.getMessage(), throwable);
        } finally {
            try {
                if(bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } catch (Throwable throwable) {

            }

        }
        return null;
    }
    /**
     * Results are handed over through the MotionLivenessApi singleton, not the intent. RESULT_OK
     * is set even when results is null, in which case the shared list and images are cleared.
     */
    @Override
    public void onSuccess(InteractiveResult[] results) {
       if(results == null){
           MotionLivenessApi.getInstance().setLastDetectImages(null);
           MotionLivenessApi.getInstance().setLivenessResultList(null);
       }else {
           List<LivenessResultVo> livenessResultVoList = new ArrayList<>();
           for (int i = 0; i < results.length; i++) {
               InteractiveResult interactiveResult = results[i];
               // Null entries are skipped, so the list can be shorter than results; order is kept
               // for the rest.
               if (interactiveResult != null) {
                   //转码
                   String resultJPEGImage = Base64.encodeToString(interactiveResult.resultJPEGImage, Base64.DEFAULT).replaceAll("\n", "").replaceAll("\r\n", "");
                   String resultJPEGImageSign = interactiveResult.resultJPEGImageSign;
                   livenessResultVoList.add(new LivenessResultVo(resultJPEGImage, resultJPEGImageSign));
               }
           }
           MotionLivenessApi.getInstance().setLivenessResultList(livenessResultVoList);
       }
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Maps detector status codes to hint strings. Unlisted codes show the current motion's
     * description, or the ready hint if reading that status throws.
     */
    @Override
    public void onStatusUpdate(int status) {
       Log.d("TAG", "onStatusUpdate: "+status);
        if (status == 2006) {    //  已遮挡
            changeHint(R.string.error_status_occlusion_brow);
        } else if (status == 2003) {    //  已遮挡
            changeHint(R.string.error_status_occlusion_eye);
        } else if (status == 2007) {
            changeHint(R.string.error_status_eye_closed);
        } else if (status == 2004) {    //  已遮挡
            changeHint(R.string.error_status_occlusion_nose);
        } else if (status == 2005) {    //  已遮挡
            changeHint(R.string.error_status_occlusion_mouth);
        } else if (status == 2010) {    //  太近
            changeHint(R.string.error_status_too_close);
        } else if (status == 2009) {    //  太远
            changeHint(R.string.error_status_too_far);
        } else if (status == 2008) {
            changeHint(R.string.error_status_out_bound);
        } else if (status == 22) {
            changeHint(R.string.error_face_angle_error);
        } else if (status == 23) {
            changeHint(R.string.error_pageant_blur);
        } else if (status == 24 || status == 25) {
            changeHint(R.string.error_light_to_dim);
        } else if (status == 3002) {
            changeHint(R.string.common_ready);
        } else {
            try {
                MotionStatus state = mMotionsControlView.getCurrentMotionStatus();
                changeHint(state.descriptionResID);
            } catch (Exception e) {
                changeHint(R.string.common_ready);
            }
        }
    }

    /**
     * Stays -1 until the first onMotionSet, so no step can be marked completed before a motion is
     * requested.
     */
    private int mCurrentMotionIndex = -1;
    /**
     * Replaced in onCreate only by a non-empty EXTRA_SEQUENCES array; it is both shown in the step
     * view and passed to the detector.
     */
    private int[] mSequences = DEFAULT_MOTIONS;
    /**
     * Set only in onCreate, from EXTRA_OVERTIME with a default of 15000, and passed once to the
     * detector when it starts.
     */
    private int mOverTime;


}
