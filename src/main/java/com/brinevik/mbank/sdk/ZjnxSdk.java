package com.brinevik.mbank.sdk;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;

import com.brinevik.mobile.biz.h5.container.WebViewActivity;
import com.brinevik.mobile.network.ServiceUrlManager;

/**
 * The bank SDK's entry: the gateway address, the risk-control fingerprint scripts and the H5
 * pages.
 */
public class ZjnxSdk {
    private static final ZjnxSdk INSTANCE = new ZjnxSdk();
    private String frmsUrl;
    private String frmsTxUrl;

    public static ZjnxSdk getInstance() {
        return INSTANCE;
    }

    /** Opens an H5 page full screen with its top bar. */
    public void startH5Page(Activity activity, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(WebViewActivity.NAME_URL, url);
        intent.putExtra("showHeader", 1);
        activity.startActivity(intent);
    }

    /** The gateway's base URL. */
    public void settingConfig(String configUrl) {
        ServiceUrlManager.setServiceUrl(configUrl);
    }

    /** Lets the pages keep the gateway's session cookies. */
    public void initH5(Activity activity) {
        CookieManager.getInstance().setAcceptCookie(true);
    }

    /** The device-fingerprint script and its transaction URL, which the bank's pages load. */
    public void settingFRMSURL(String frmsUrl, String frmsTxUrl) {
        this.frmsUrl = frmsUrl;
        this.frmsTxUrl = frmsTxUrl;
    }
}
