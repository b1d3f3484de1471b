package com.ali.zw.mvp.jupiter.api.provider;

import com.alibaba.gov.android.api.jupiter.provider.IJupiterProvider;

/**
 * Gives the user agent of the container's pages from the one it would use otherwise.
 */
public interface IJupiterUAProvider extends IJupiterProvider {
    String getUA(String userAgent);
}
