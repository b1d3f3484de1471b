// Stand-in for the mini-program container's H5 page screen (Alipay Ariver, not served): it shows
// its "url" in a system WebView (the UC core's fallback), asking the page extensions before each
// navigation and for the user agent before each load.
package com.alibaba.ariver.integration;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.ariver.app.api.Page;

public class RVPageActivity extends Activity implements Page {
    private WebView webView;
    private String defaultUserAgent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        defaultUserAgent = webView.getSettings().getUserAgentString();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return overridden(request.getUrl().toString());
            }
        });
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url) && !overridden(url)) {
            loadUrl(url);
        }
    }

    private boolean overridden(String url) {
        for (Page.Extension extension : RVInitializer.getPageExtensions()) {
            if (extension.shouldOverrideUrlLoading(url, this)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void loadUrl(String url) {
        runOnUiThread(() -> {
            String userAgent = defaultUserAgent;
            for (Page.Extension extension : RVInitializer.getPageExtensions()) {
                userAgent = extension.getUserAgent(userAgent);
            }
            webView.getSettings().setUserAgentString(userAgent);
            webView.loadUrl(url);
        });
    }

    @Override
    public void exit() {
        runOnUiThread(this::finish);
    }
}
