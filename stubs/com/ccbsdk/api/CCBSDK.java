// Stand-in for the CCB bank SDK's entry point (bank vendor SDK, not served). initSDK checks what
// the host hands in and keeps the session server and the host's listener for the H5 pages; it
// contacts no bank server.
package com.ccbsdk.api;

import android.app.Activity;
import android.text.TextUtils;

import com.ccbsdk.entity.ExtensionConfig;

public class CCBSDK {
    private static final CCBSDK INSTANCE = new CCBSDK();
    private static ExtensionConfig extensionConfig;

    private String appKey;
    private String sessionUrl;
    private SDKInitListener listener;

    public static void configureExtendFuncParam(ExtensionConfig config) {
        extensionConfig = config;
    }

    public static CCBSDK instance() {
        return INSTANCE;
    }

    public void initSDK(Activity activity, String appKey, String bPublicUrl, String bPublicKey,
                        String sPublicUrl, String sPublicKey, SDKInitListener initListener) {
        if (TextUtils.isEmpty(appKey)) {
            initListener.onFailed("initSDK failed: appKey is empty");
            return;
        }
        if (TextUtils.isEmpty(bPublicUrl) || TextUtils.isEmpty(bPublicKey)) {
            initListener.onFailed("initSDK failed: bPublicUrl and bPublicKey are required");
            return;
        }
        this.appKey = appKey;
        this.sessionUrl = bPublicUrl;
        this.listener = initListener;
        initListener.onSuccess("initSDK success");
    }

    public String getAppKey() {
        return appKey;
    }

    /** The session server that initSDK was given, or null before a successful initSDK. */
    public String getSessionUrl() {
        return sessionUrl;
    }

    public SDKInitListener getListener() {
        return listener;
    }
}
