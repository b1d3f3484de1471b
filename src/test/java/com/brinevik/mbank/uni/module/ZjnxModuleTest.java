/*
 * Calls the Weex module's init and page-opening methods, collecting each callback answer in
 * answers. The module's SDK instance wraps a freshly built Activity. Init copies configUrl and
 * isDebug into ServiceUrlManager and H5BaseApp, and falls back to built-in defaults when given
 * null. startH5Page answers success and starts WebViewActivity from the host; that activity is
 * then built from the recorded intent to check the loaded address and the top bar.
 */
package com.brinevik.mbank.uni.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brinevik.mobile.biz.h5.R;
import com.brinevik.mobile.biz.h5.container.WebViewActivity;
import com.brinevik.mobile.biz.h5.util.H5BaseApp;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZjnxModuleTest {
    private final List<Object> answers = new ArrayList<>();

    private zjnxModule module() {
        zjnxModule module = new zjnxModule();
        // startH5Page starts its activity from this instance's context, so that context must be an
        // Activity whose started intents Robolectric records.
        module.mWXSDKInstance = new WXSDKInstance(Robolectric.buildActivity(Activity.class).setup().get());
        return module;
    }

    @Test
    public void initThenStartH5PageOpensThePageWithItsTopBar() {
        zjnxModule module = module();
        module.zjnxInitSDK(JSON.parseObject("{\"configUrl\":\"http://127.0.0.1:18090/gw\",\"isDebug\":false}"), answers::add);
        assertEquals("http://127.0.0.1:18090/gw", ServiceUrlManager.getResourceBaseUrl());
        assertEquals(false, H5BaseApp.isDebug);
        assertTrue("a flag left out keeps its default", H5BaseApp.useH5Cache);

        module.startH5Page(JSON.parseObject("{\"h5url\":\"http://127.0.0.1:18090/index.html\"}"), answers::add);
        // Index 1 holds the answer from startH5Page, because init added the one at index 0.
        assertEquals(true, ((JSONObject) answers.get(1)).getBoolean("success"));
        Activity host = (Activity) module.mWXSDKInstance.getContext();
        Intent started = shadowOf(host).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        WebView webView = page.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1:18090/index.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_top_bar).getVisibility());
    }

    @Test
    public void initWithoutConfigFallsBackToDefaults() {
        module().zjnxInitSDK(null, answers::add);
        // With a null config the default gateway address is used and debug mode is on, yet init
        // still answers success.
        assertEquals("https://api-uat.bank.example:8800/oip-gateway-inner-server", ServiceUrlManager.getResourceBaseUrl());
        assertTrue(H5BaseApp.isDebug);
        assertEquals(true, ((JSONObject) answers.get(0)).getBoolean("success"));
    }
}
