package com.brinevik.mobile.h5core.h5cache.intereceptor;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Serves a page's resource from the H5 cache, or null to let the WebView load it.
 */
public interface H5CacheInterceptor {
    WebResourceResponse intercept(WebView view, String url);
}
