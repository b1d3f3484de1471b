/*
 * Configures one container WebView: initWebSettings turns on JavaScript, DOM storage and file
 * access, attaches the client and the optional chrome client, and exposes one plugin object to the
 * page as YTBridge. setCookies copies gateway cookies into the process-wide CookieManager. Call
 * initWebSettings before loading a page so that the bridge object and client are in place.
 */
package com.brinevik.mobile.h5core.h5container;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.List;

import okhttp3.Cookie;

/**
 * Sets up a container WebView: settings, the client, the gateway's cookies and the page plugins.
 */
public class YTWebViewManage {
    /** The name under which the page reaches the plugins' methods. */
    public static final String BRIDGE_NAME = "YTBridge";

    private final WebView webView;
    private final YTWebViewJsbridgeClient client;
    private final WebChromeClient chromeClient;

    public YTWebViewManage(Activity activity, WebView webView, YTWebViewJsbridgeClient client,
                           WebChromeClient chromeClient) {
        this.webView = webView;
        this.client = client;
        this.chromeClient = chromeClient;
    }

    /** Hands the gateway session's cookies to the WebView. */
    public void setCookies(List<Cookie> cookies) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (Cookie cookie : cookies) {
            cookieManager.setCookie((cookie.secure() ? "https://" : "http://") + cookie.domain(), cookie.toString());
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void initWebSettings(Object plugin) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        webView.setWebViewClient(client);
        if (chromeClient != null) {
            webView.setWebChromeClient(chromeClient);
        }
        // The page can reach only the plugin's JavascriptInterface methods.
        webView.addJavascriptInterface(plugin, BRIDGE_NAME);
    }
}
