/*
 * Exposes two methods that a Weex page can call from script. zjnxInitSDK takes optional overrides
 * from the page's JSON, configures the ZjnxApp and ZjnxSdk singletons and sets the icon setting in
 * ZjnxConfig. startH5Page passes an h5url from the page to ZjnxSdk. Both methods first need the
 * Weex instance's context to be an Activity. They report back through the shared answer helper,
 * which returns a JSON object with success and message keys.
 */
package com.brinevik.mbank.uni.module;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.brinevik.mbank.sdk.ZjnxApp;
import com.brinevik.mbank.sdk.ZjnxSdk;
import com.brinevik.mobile.biz.h5.sdk.ZjnxConfig;
import com.brinevik.mobile.component.logging.Logs;

public class zjnxModule extends WXModule {

    /**
     * 启动H5页面
     */
    @JSMethod(uiThread = false)
    public void startH5Page(JSONObject obj, JSCallback callback) {
        Log.d("zjnxModule", "startH5Page:" + obj.toJSONString());
        // A null instance, or a context that is not an Activity, skips the SDK call and answers
        // with success false and the message "no activity".
        if ((mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity)) {
            Activity activity = (Activity) mWXSDKInstance.getContext();
            String h5url = obj.getString("h5url");
            Log.d("zjnxModule", "startH5Page : " + h5url);
            ZjnxSdk.getInstance().startH5Page(activity, h5url);
            // On success the message echoes the URL that was passed on.
            answer(callback, true, h5url);
        } else {
            answer(callback, false, "no activity");
        }
    }

    /** Answers the page's JS callback, if it gave one. */
    private static void answer(JSCallback callback, boolean success, String message) {
        // A page that calls without a callback gets no reply. Otherwise it receives an object such
        // as {"success":true,"message":"..."}.
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put("success", success);
            result.put("message", message);
            callback.invoke(result);
        }
    }

    /**
     * 初始化SDK，未传参数时使用默认配置
     */
    @JSMethod(uiThread = false)
    public void zjnxInitSDK(JSONObject obj, JSCallback callback) {
        Log.d("zjnxModule", "initSDK");
        String configUrl = "https://api-uat.bank.example:8800/oip-gateway-inner-server";
        String FRMSURL = "https://mobile.bank.example/public/downloads/frms-fingerprint.js?custID=CUST_ID_PLACEHOLDER&serviceUrl=https://mobile.bank.example/public/generate/jsonp&channel=AND&loadSource=script";
        String FRMSTXURL = "https://mobile.bank.example/f";
        boolean isDebug = true;
        boolean useH5Cache = true;
        boolean iconConfig = true;
        // A null obj keeps every default below.
        if (obj != null) {

            // a key that the page leaves out keeps its default
            if (obj.getString("configUrl") != null) configUrl = obj.getString("configUrl");
            if (obj.getString("FRMSURL") != null) FRMSURL = obj.getString("FRMSURL");
            if (obj.getString("FRMSTXURL") != null) FRMSTXURL = obj.getString("FRMSTXURL");
            // getBoolean returns a Boolean, so the null check tells an absent key from false.
            // {"isDebug":false} turns debug off, while {} keeps true.
            if (obj.getBoolean("isDebug") != null) isDebug = obj.getBoolean("isDebug");
            if (obj.getBoolean("useH5Cache") != null) useH5Cache = obj.getBoolean("useH5Cache");
            if (obj.getBoolean("iconConfig") != null) iconConfig = obj.getBoolean("iconConfig");
        }
        if ((mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity)) {
            Activity activity = (Activity) mWXSDKInstance.getContext();
            // Verbose logging is set on every successful init, whatever isDebug says.
            Logs.setLogLevel(Log.VERBOSE);
            ZjnxApp zjnxApp = ZjnxApp.getInstance(activity);
            zjnxApp.setDebug(isDebug);
            zjnxApp.setUseH5Cache(useH5Cache);
            zjnxApp.init();
            ZjnxSdk.getInstance().settingConfig(configUrl);
            ZjnxSdk.getInstance().initH5(activity);
            ZjnxSdk.getInstance().settingFRMSURL(FRMSURL, FRMSTXURL);
            // The flag is handed on as the string "yes" or "no". For example, iconConfig false
            // gives "no".
            ZjnxConfig.getInstance().setIconConfig(iconConfig ? "yes" : "no");
            // The message reports the config URL actually used, whether default or overridden.
            answer(callback, true, configUrl);
        } else {
            answer(callback, false, "no activity");
        }

    }
}
