package com.alibaba.gov.android.api.jupiter;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.gov.android.api.jupiter.provider.IJupiterMenuProvider;

/**
 * Optional service that builds the container's menu for a URL.
 */
public interface IJupiterNavigationProviderService {
    IJupiterMenuProvider createJupiterMenuProvider(Context context, String url, Bundle startParams);
}
