// Stand-in for the CCB bank SDK's H5 page (bank vendor SDK, not served): shows the page at the
// "url" extra in a WebView and gives the page a "CCBSDK" bridge to the host's listener.
package com.ccbsdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ccbsdk.api.CCBSDK;
import com.ccbsdk.api.SDKInitListener;

public class CCBBaseWebViewActivity extends Activity {
    public static final String EXTRA_URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new Bridge(), "CCBSDK");
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    /** What the page calls: another SDK's work (answered back as an H5 result), or its result. */
    public static class Bridge {
        @JavascriptInterface
        public void invokeOtherSDK(String scnId, String params) {
            final SDKInitListener listener = CCBSDK.instance().getListener();
            if (listener != null) {
                listener.invokeOtherSDKWithHandle(scnId, params, listener::onReceiveH5Result);
            }
        }

        @JavascriptInterface
        public void sendResult(String result) {
            SDKInitListener listener = CCBSDK.instance().getListener();
            if (listener != null) {
                listener.onReceiveH5Result(result);
            }
        }
    }
}
