/*
 * Runs the liveness-detection flow under Robolectric. Each test configures the manager with
 * verifyInit and calls startLivingDetect with a JSON token. It then opens each activity the flow
 * starts through next and feeds frames through the camera shadow's preview callback. Reports come
 * back to record, which releases the done latch so a test can wait for an answer that arrives
 * asynchronously. Mode 1 runs an OCR page first, reading a QR code in the frame as card data, then
 * face authentication against LivenessServer. The other tests cover exit, a refused camera, bad
 * tokens, a second run, stopping, an HTML error reply, language and log upload.
 */
package com.valmeza.livingdetection;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaFormat;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.ifaa.esfaceauth.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valmeza.livingdetection.activity.FaceAuthActivity;
import com.valmeza.livingdetection.activity.InputUserInfoActivity;
import com.valmeza.livingdetection.bean.EsLDTInitConfig;
import com.valmeza.livingdetection.bean.EsLivingDetectResult;
import com.valmeza.livingdetection.bean.EsTitleLanguage;
import com.valmeza.livingdetection.constants.EsLivingDetectErrorCode;
import com.valmeza.livingdetection.util.LogManager;
import com.valmeza.livingdetection.util.MyLog;
import com.valmeza.ocr.lib.activity.OCRCameraActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import liveserver.LivenessServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EsLivingDetectionManagerTest {
    /**
     * Each camera's preview size is set to W × H, so the frames built here match what the
     * activities read.
     */
    private static final int W = 160, H = 160;
    private Application app;
    private EsLivingDetectionManager manager;
    private final List<EsLivingDetectResult> results = new ArrayList<>();
    /**
     * A count of one: the first report releases await, and later reports still land in results.
     */
    private final CountDownLatch done = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        // cameraRefused is static and outlives a test, so it is reset here; otherwise a refusal in
        // one test would skip the permission prompt in the others.
        Field refused = InputUserInfoActivity.class.getDeclaredField("cameraRefused");
        refused.setAccessible(true);
        refused.setBoolean(null, false); // a fresh install
        app = RuntimeEnvironment.getApplication();
        manager = new EsLivingDetectionManager(app);
        // The run flag, recorder flag, config and current page are statics too, cleared so each
        // test starts with no run active.
        EsLivingDetectionManager.isRunning = false;
        EsLivingDetectionManager.s_isOpenVideoRecorder = false;
        EsLivingDetectionManager.g_config = new EsLDTInitConfig();
        InputUserInfoActivity.__currentPage = null;
    }

    private void record(EsLivingDetectResult r) {
        results.add(r);
        done.countDown();
    }

    /**
     * Builds the token JSON with fields token and baseURL; fastjson by default leaves a null
     * baseURL out of the text.
     */
    private static String token(String inner, String baseURL) {
        JSONObject t = new JSONObject();
        t.put("token", inner);
        t.put("baseURL", baseURL);
        return t.toJSONString();
    }

    /** Opens the activity that the last startActivity asked for. */
    private <T extends Activity> ActivityController<T> next(Class<T> type) {
        // Takes the intent started on the application and removes it, so each call consumes one;
        // the class check catches a flow that started something else.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static Camera camera(Activity activity) throws Exception {
        // Reads the activity's private camera field and forces the preview size on it.
        Field f = activity.getClass().getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(activity);
        Camera.Parameters p = camera.getParameters();
        p.setPreviewSize(W, H);
        camera.setParameters(p);
        return camera;
    }

    /** An NV21 frame: the Y plane from the pattern, neutral chroma. */
    private static byte[] frame(int shift) {
        // NV21 holds W × H luma bytes followed by W × H / 2 interleaved chroma bytes: for 160 ×
        // 160 that is 25600 + 12800 = 38400.
        byte[] nv21 = new byte[W * H * 3 / 2];
        for (int i = 0; i < nv21.length; i++) {
            // Luma is i % 97 + shift, at most 96 + 60 = 156, so it fits an unsigned byte; shift 60
            // brightens every pixel, the change the tests use as the blink.
            nv21[i] = (byte) (i < W * H ? (i % 97) + shift : 128);
        }
        return nv21;
    }

    private static byte[] qrFrame(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, W, H);
        byte[] nv21 = new byte[W * H * 3 / 2];
        for (int i = 0; i < nv21.length; i++) {
            // A dark QR module becomes luma 0 and a light one 255; x = i % W and y = i / W walk
            // the image row by row.
            nv21[i] = (byte) (i < W * H ? (m.get(i % W, i / W) ? 0 : 255) : 128);
        }
        return nv21;
    }

    private ActivityController<InputUserInfoActivity> startMode1(String token) {
        EsLDTInitConfig config = new EsLDTInitConfig(EsTitleLanguage.CN, 2);
        // Mode 1 with withOCR puts the input page before face authentication.
        config.mode = 1;
        config.withOCR = true;
        assertEquals(EsLivingDetectErrorCode.ELD_SUCCESS, manager.verifyInit(config).getCode());
        manager.startLivingDetect(token, this::record);
        return next(InputUserInfoActivity.class);
    }

    @Test
    public void mode1RunsOcrThenFaceAuthAndReportsServersRecId() throws Exception {
        String url = LivenessServer.start();
        assertTrue(url.startsWith("http://127.0.0.1:"));
        // Recording is on, so the face frames are encoded into the token's video file checked at
        // the end.
        EsLivingDetectionManager.s_isOpenVideoRecorder = true;
        String token = token("biz-1", url);
        ActivityController<InputUserInfoActivity> controller = startMode1(token);
        InputUserInfoActivity page = controller.get();
        assertEquals(token, page.getCurrentToken());
        assertEquals(1, JSONObject.parseObject(page.getConfig()).getIntValue("mode"));

        page.toOCR(1); // a fresh install: the camera is asked for, then granted
        assertEquals(Manifest.permission.CAMERA, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        // Granted in the shadow before the callback, so a later permission check sees the camera
        // allowed.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        page.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        OCRCameraActivity ocr = next(OCRCameraActivity.class).get();
        shadowOf(camera(ocr)).invokePreviewCallback(frame(0)); // no card in view
        // A frame with no code in it gives no OCR result.
        assertNull(page.getOCRResult());
        shadowOf(camera(ocr)).invokePreviewCallback(qrFrame("{\"name\":\"张三\",\"idNumber\":\"110101199001011234\"}"));
        assertEquals("110101199001011234", JSONObject.parseObject(page.getOCRResult()).getString("idNumber"));
        assertTrue(page.getOCRImg().startsWith("data:image/png;base64,"));
        assertTrue(ocr.isFinishing());
        // Cycling the lifecycle as when returning from the OCR camera must not count as leaving
        // the page.
        controller.pause().stop().restart().start().resume(); // back from the OCR camera, no exit
        assertEquals("file:///android_asset/html/input_user_info_front.html",
                shadowOf((WebView) page.findViewById(R.id.wv_input_user_info)).getLastLoadedUrl());

        AtomicInteger encoded = new AtomicInteger();
        // An encoder with one frame of input and output space; it counts non-empty inputs and
        // copies each input unchanged to the output.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(W * H * 3 / 2, W * H * 3 / 2,
                (in, out) -> {
                    encoded.addAndGet(in.hasRemaining() ? 1 : 0);
                    out.put(in); // Robolectric's codec: the output is the input
                }));
        page.RPVAuthn();
        FaceAuthActivity face = next(FaceAuthActivity.class).get();
        assertTrue(EsLivingDetectionManager.isRunning);
        Camera camera = camera(face);
        shadowOf(camera).invokePreviewCallback(frame(0));
        shadowOf(camera).invokePreviewCallback(frame(60)); // the blink
        // Waits up to 10 s for the report, which comes after the server's verification.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Runs what was posted to the main looper with the report, such as finishing the face
        // page.
        ShadowLooper.idleMainLooper();
        assertEquals(1, results.size());
        EsLivingDetectResult r = results.get(0);
        assertEquals(EsLivingDetectErrorCode.ELD_SUCCESS, r.getCode());
        assertEquals(token, r.getToken());
        // The data is the server's record id: 32 lowercase hex characters.
        assertTrue(r.getData(), r.getData().matches("[0-9a-f]{32}"));
        assertTrue(face.isFinishing());
        assertEquals(2, encoded.get()); // both frames went through the encoder into the token's file
        // Two frames of W × H × 3 / 2 = 38400 bytes each make 76800 = W × H × 3, written unchanged
        // by the pass-through encoder.
        assertEquals((long) W * H * 3, manager.getVideoFile(token).length());
        // Another token has no video file.
        assertNull(manager.getVideoFile(token("biz-2", url)));
    }

    @Test
    public void leavingTheInputPageReportsExit() {
        ActivityController<InputUserInfoActivity> page = startMode1(token("biz-3", null));
        page.get().logout();
        // Leaving after logout is reported once, as an exit.
        page.pause().stop();
        assertEquals(1, results.size());
        assertEquals(EsLivingDetectErrorCode.ELD_EXIT, results.get(0).getCode());
    }

    @Test
    public void refusedCameraReportsPermissionOnce() {
        ActivityController<InputUserInfoActivity> page = startMode1(token("biz-4", null));
        page.get().toOCR(1);
        page.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Pausing after the denial must not add a second report.
        page.pause().stop();
        assertEquals(1, results.size());
        assertEquals(EsLivingDetectErrorCode.ELD_PERMISSION, results.get(0).getCode());
        assertTrue(page.get().isFinishing());
        // The only intent started is the permission request; the following null shows no OCR
        // camera was opened.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity()); // no OCR camera

        // Cleared so results.get(0) is the second page's report; the static refusal stays set from
        // this denial.
        results.clear(); // refused, and no rationale to show: the next page no longer asks
        InputUserInfoActivity again = startMode1(token("biz-5", null)).get();
        again.toOCR(1);
        assertNull(shadowOf(again).getLastRequestedPermission());
        assertEquals(EsLivingDetectErrorCode.ELD_PERMISSION, results.get(0).getCode());
        assertTrue(again.isFinishing());
    }

    @Test
    public void refusesBadTokensAndASecondRun() {
        // In order: text that is not JSON, JSON without a token field, a blank string, then a run
        // while one is already marked running.
        manager.startLivingDetect("not json", this::record);
        manager.startLivingDetect("{\"baseURL\":\"http://127.0.0.1:1\"}", this::record);
        manager.startLivingDetect(" ", this::record);
        EsLivingDetectionManager.isRunning = true;
        manager.startLivingDetect(token("biz-6", null), this::record);
        assertEquals(EsLivingDetectErrorCode.ELD_PARAME_ERROR, results.get(0).getCode());
        assertEquals("传入的token解析失败", results.get(1).getMsg());
        assertEquals("传入的token为空", results.get(2).getMsg());
        assertEquals(EsLivingDetectErrorCode.ELD_FAILED, results.get(3).getCode());
        // None of the four calls may start an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void faceAuthExitAndStop() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Type 2 with the camera already granted opens the face page directly.
        manager.verifyInit(2);
        manager.startLivingDetect(token("biz-7", null), this::record);
        FaceAuthActivity face = next(FaceAuthActivity.class).get();
        // Back must report an exit, finish the page and clear isRunning so the next run can start.
        face.onBackPressed();
        assertEquals(EsLivingDetectErrorCode.ELD_EXIT, results.get(0).getCode());
        assertTrue(face.isFinishing());
        assertFalse(EsLivingDetectionManager.isRunning);

        manager.startLivingDetect(token("biz-8", null), this::record);
        FaceAuthActivity second = next(FaceAuthActivity.class).get();
        // Stopping returns true while a run is active and finishes its page without adding a
        // report; the second stop returns false with nothing running.
        assertTrue(manager.stopCurrentLDT());
        assertTrue(second.isFinishing());
        assertEquals(1, results.size());
        assertFalse(manager.stopCurrentLDT());
    }

    @Test
    public void anErrorPageFromTheVerifyServiceStillReportsTheResult() throws Exception {
        // Port 0 takes a free loopback port; every path answers status 200 with an HTML page
        // instead of JSON.
        HttpServer errorPage = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        errorPage.createContext("/", exchange -> {
            byte[] html = "<html>服务暂不可用</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, html.length);
            exchange.getResponseBody().write(html);
            exchange.close();
        });
        errorPage.start();
        try {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
            manager.verifyInit(2);
            manager.startLivingDetect(token("biz-10", "http://127.0.0.1:" + errorPage.getAddress().getPort()), this::record);
            Camera camera = camera(next(FaceAuthActivity.class).get());
            shadowOf(camera).invokePreviewCallback(frame(0));
            shadowOf(camera).invokePreviewCallback(frame(60)); // the blink
            assertTrue(done.await(5, TimeUnit.SECONDS));
            // Even with that reply the flow reports success.
            assertEquals(EsLivingDetectErrorCode.ELD_SUCCESS, results.get(0).getCode());
        } finally {
            errorPage.stop(0);
        }
    }

    @Test
    public void verifyInitChecksTheTypeAndSetsTheLanguage() {
        // Type 0 is refused and type 3 accepted.
        assertEquals(EsLivingDetectErrorCode.ELD_FAILED, manager.verifyInit(0, EsTitleLanguage.EN).getCode());
        assertEquals(EsLivingDetectErrorCode.ELD_SUCCESS, manager.verifyInit(3, EsTitleLanguage.EN).getCode());
        // EN becomes Locale.ENGLISH, and the accepted type is stored.
        assertEquals(Locale.ENGLISH, EsLivingDetectionManager.currentLocale);
        assertEquals(3, EsLivingDetectionManager.sg_currentLivingType);
    }

    @Test
    public void uploadLogFlagCollectsTheRunsLog() throws Exception {
        manager.setUploadLogFlag(true);
        LogManager.setBusinessId("biz-9");
        MyLog.error("camera failed");
        File log = LogManager.getLogFile();
        // Lines from MyLog.error land in the log file with the prefix "E ".
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("E camera failed"));
        manager.setUploadLogFlag(false);
        // With the flag off, no log file is returned.
        assertNull(LogManager.getLogFile());
    }
}
