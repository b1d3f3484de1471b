/*
 * Implements the Jupiter service by handing starts to Jupiter, provider registrations to the
 * shared ProviderManager, and cookie clearing to the WebView CookieManager.
 */
package com.ali.zw.jupiter;

import android.content.Context;
import android.os.Bundle;
import android.webkit.CookieManager;

import com.ali.zw.jupiter.provider.ProviderManager;
import com.alibaba.gov.android.api.jupiter.IJupiterService;
import com.alibaba.gov.android.api.jupiter.provider.IJupiterProvider;
import com.alibaba.gov.android.foundation.ApplicationAgent;

/**
 * IJupiterService on top of Jupiter and the ProviderManager.
 */
public class JupiterServiceImpl implements IJupiterService {

    @Override
    public void startUrl(Context context, String url, Bundle startParams) {
        // A null context falls back to the application, so callers without an Activity can still
        // start a URL.
        Jupiter.startUrl(context != null ? context : ApplicationAgent.getApplication(), url, startParams);
    }

    @Override
    public void registerProvider(String key, IJupiterProvider provider) {
        ProviderManager.getInstance().registerProvider(key, provider);
    }

    @Override
    public void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        // No callback is passed, so removal finishes asynchronously. flush then writes the cookie
        // store to persistent storage.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }
}
