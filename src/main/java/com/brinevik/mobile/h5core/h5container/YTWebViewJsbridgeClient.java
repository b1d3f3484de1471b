/*
 * WebViewClient for the container's WebView: shouldInterceptRequest offers each resource URL to
 * the optional H5CacheInterceptor before normal loading, and the page lifecycle callbacks show and
 * hide the optional wait panel. callJs lets native code, such as the top-bar plugins, run script
 * in the page. The WebView given to the constructor is the one callJs and getWebView use, apart
 * from the view argument the callbacks receive.
 */
package com.brinevik.mobile.h5core.h5container;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinevik.mobile.h5core.h5cache.intereceptor.H5CacheInterceptor;
import com.brinevik.mobile.h5core.h5container.callback.WebViewLoadingCallback;

/**
 * The container's WebViewClient: the wait panel while a page loads, page resources from the H5
 * cache, and calls from native code into the page's JS.
 */
public class YTWebViewJsbridgeClient extends WebViewClient {
    protected WebView webView;
    private final H5CacheInterceptor h5CacheInterceptor;
    private final WebViewLoadingCallback webViewLoadingCallback;

    public YTWebViewJsbridgeClient(WebView webView, H5CacheInterceptor h5CacheInterceptor,
                                   WebViewLoadingCallback webViewLoadingCallback) {
        this.webView = webView;
        this.h5CacheInterceptor = h5CacheInterceptor;
        this.webViewLoadingCallback = webViewLoadingCallback;
    }

    /** Runs a JS statement in the page, e.g. the function name that the page gave for a bar action. */
    public void callJs(final String script) {
        // Posted to the WebView's thread, so callJs may be called from any thread; loadUrl with
        // the javascript: scheme evaluates the script in the current page.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:" + script);
            }
        });
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response = h5CacheInterceptor == null ? null
                : h5CacheInterceptor.intercept(view, request.getUrl().toString());
        // With no interceptor, or a null from it, the WebView's default loading applies.
        return response != null ? response : super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load every navigation itself.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (webViewLoadingCallback != null) {
            webViewLoadingCallback.showWaitPanel();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (webViewLoadingCallback != null) {
            webViewLoadingCallback.hideWaitPanel();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Also hides the panel on a load error, so a failed load does not leave it showing.
        if (webViewLoadingCallback != null) {
            webViewLoadingCallback.hideWaitPanel();
        }
    }
}
