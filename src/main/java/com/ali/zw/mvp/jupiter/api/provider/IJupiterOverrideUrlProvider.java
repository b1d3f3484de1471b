package com.ali.zw.mvp.jupiter.api.provider;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.gov.android.api.jupiter.provider.IJupiterProvider;

/**
 * Asked before the container's page loads a URL.
 */
public interface IJupiterOverrideUrlProvider extends IJupiterProvider {
    /** @return true when the provider takes the URL over and the page must not load it */
    boolean shouldOverrideUrlLoading(String url, Page page);
}
