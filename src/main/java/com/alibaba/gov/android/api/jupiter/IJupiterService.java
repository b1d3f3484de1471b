package com.alibaba.gov.android.api.jupiter;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.gov.android.api.jupiter.provider.IJupiterProvider;

/**
 * The H5 container on the service bus.
 */
public interface IJupiterService {
    /** Opens url in the container; a null context stands for the application. */
    void startUrl(Context context, String url, Bundle startParams);

    /** Adds provider under key, the name of the provider interface it serves. */
    void registerProvider(String key, IJupiterProvider provider);

    /** Clears the container's cookies. */
    void clearCookies();
}
