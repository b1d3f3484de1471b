package com.ali.zw.mvp.jupiter.api.provider;

import android.os.Bundle;

import com.alibaba.gov.android.api.jupiter.provider.IJupiterProvider;

/**
 * Run by Jupiter.startUrl before the container opens; extras carry "url".
 */
public interface IJupiterStartUrlInterceptor extends IJupiterProvider {
    /** @return true to stop the start */
    boolean intercept(Bundle extras);
}
