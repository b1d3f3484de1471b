/*
 * Drives the wallet uni-app module under Robolectric, with a plain Activity as the context of its
 * WXSDKInstance. Parameters go in as fastjson objects, and answers are collected by lambda
 * callbacks. initSDK comes first in the page and OCR tests, since intoCustomizedH5Activity builds
 * the page URL from the bPublicUrl given there. The OCR test follows the whole path from the
 * module call to the started page, through the page bridge and the camera capture, and back to the
 * H5 callback as JSON.
 */
package com.symetor.ccbwalletsdk.uni.moudule;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ccbsdk.ui.activity.CCBBaseWebViewActivity;
import com.symetor.ccbwalletsdk.CCBWalletSDK;
import com.taobao.weex.WXSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ccbwalletModuleTest {
    private Activity host;
    private ccbwalletModule module;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        module = new ccbwalletModule();
        // The module starts its activities through this instance's host, so the host's shadow
        // records them.
        module.mWXSDKInstance = new WXSDKInstance(host);
    }

    private static JSONObject initJson(String appKey) {
        // JSON.toJSONString quotes a string and writes null as the literal null, so initJson(null)
        // sends "appKey":null.
        return JSON.parseObject("{\"appKey\":" + JSON.toJSONString(appKey)
                + ",\"bPublicUrl\":\"http://127.0.0.1:18080/ccb\",\"bPublicKey\":\"b-key\","
                + "\"sPublicUrl\":\"http://127.0.0.1:18080/s\",\"sPublicKey\":\"s-key\",\"faceSDK_appSecretS\":\"secret\"}");
    }

    @Test
    public void initSDKAnswersSuccessWithAnAppKeyAndFailureWithout() {
        List<Object> answers = new ArrayList<>();
        // The answers arrive in call order: the null key's failure first, then the success.
        module.initSDK(initJson(null), answers::add);
        module.initSDK(initJson("app-key"), answers::add);
        assertEquals("initSDK failed: appKey is empty", answers.get(0));
        assertEquals("initSDK success", answers.get(1));
    }

    @Test
    public void intoCustomizedH5ActivityOpensTheProductPage() {
        module.initSDK(initJson("app-key"), r -> { });
        module.intoCustomizedH5Activity(JSON.parseObject(
                "{\"productId\":\"P01\",\"scnId\":\"S9\",\"wvEntrance\":\"1\",\"thirdParametersMap\":{\"city\":\"hz\"}}"), r -> { });

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CCBH5CustomActivity.class.getName(), started.getComponent().getClassName());
        CCBH5CustomActivity page = Robolectric.buildActivity(CCBH5CustomActivity.class, started).setup().get();
        // The page's web view is read as the first child of the content frame.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(webView).getLastLoadedUrl();
        // The URL is bPublicUrl followed by appKey, productId, scnId and wvEntrance. The
        // thirdParametersMap entries come after them, flattened to the same level.
        assertEquals("http://127.0.0.1:18080/ccb?appKey=app-key&productId=P01&scnId=S9&wvEntrance=1&city=hz", url);
    }

    @Test
    public void ocrRequestForScene0001AnswersThePictureToTheH5Callback() throws Exception {
        List<Object> h5Results = new ArrayList<>();
        module.initSDK(initJson("app-key"), r -> { });
        module.intoCustomizedH5Activity(JSON.parseObject("{\"productId\":\"P01\"}"), h5Results::add);
        // Drops the page's start intent so the next one read is the OCR screen's.
        shadowOf(host).getNextStartedActivity();

        // Scene code 0001 sent through the bridge makes the SDK open its OCR screen; the bridge is
        // built on its own, without a web view.
        new CCBBaseWebViewActivity.Bridge().invokeOtherSDK("0001", "{}");
        Intent ocrIntent = shadowOf(host).getNextStartedActivity();
        Activity ocr = Robolectric.buildActivity(CCBWalletSDK.OcrActivity.class, ocrIntent).setup().get();
        Intent capture = shadowOf(ocr).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Writes the picture where the OCR screen looks for the capture, in its cache folder, as
        // the camera app would.
        File photo = new File(ocr.getCacheDir(), "ocr/idCardFront.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        // A null data intent is enough because the picture is read from the file.
        shadowOf(ocr).receiveResult(capture, Activity.RESULT_OK, null);

        JSONObject result = JSON.parseObject((String) h5Results.get(0));
        assertEquals("0", result.getString("code"));
        assertEquals("idCardFront", result.getString("type"));
        // AQID is Base64 of the bytes 1, 2, 3, so the image field carries the file's content.
        assertEquals("AQID", result.getString("image"));
        assertTrue(ocr.isFinishing());
    }

    @Test
    public void ccbPayPassesTheUnpaidMessageToItsCallback() {
        List<Object> messages = new ArrayList<>();
        module.ccbPay(JSON.parseObject("{\"params\":\"ORDER=1\"}"), messages::add);
        // The callback gets a JSON string whose success flag is false for this order.
        assertEquals(false, JSON.parseObject((String) messages.get(0)).getBoolean("success"));
    }
}
