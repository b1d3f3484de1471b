/*
 * Provides the process-wide IRouterService: all four goToUri variants funnel into goToUriInternal,
 * which drops null or empty URIs and passes the rest to RouterInterceptorManager.doIntercept. A
 * missing request code becomes -1 and a missing bundle becomes null.
 */
package com.alibaba.gov.android.router.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.gov.android.api.router.IRouterService;
import com.alibaba.gov.android.router.interceptor.manager.RouterInterceptorManager;

/**
 * @Description: GovRouterImpl
 */
public class GovRouterImpl implements IRouterService {

    /**
     * Holder class: the JVM creates the instance when getInstance first touches this class, not
     * when GovRouterImpl loads.
     */
    private static class ZWRouterHolder {
        private static GovRouterImpl sInstance = new GovRouterImpl();
    }

    private GovRouterImpl() {
    }

    public static GovRouterImpl getInstance() {
        return ZWRouterHolder.sInstance;
    }

    /**
     * An empty URI returns without reaching any interceptor and gives no feedback.
     */
    private void goToUriInternal(Context context, String uri, int requestCode, Bundle bundle) {
        if (!TextUtils.isEmpty(uri)) {
            RouterInterceptorManager.getInstance().doIntercept(context, uri, bundle, requestCode);
        }
    }

    @Override
    public void goToUri(Context context, String uri) {
        goToUriInternal(context, uri, -1, null);
    }

    @Override
    public void goToUri(Context context, String uri, Bundle bundle) {
        goToUriInternal(context, uri, -1, bundle);
    }

    @Override
    public void goToUriWithResult(Context context, String uri, int requestCode) {
        goToUriInternal(context, uri, requestCode, null);
    }

    @Override
    public void goToUriWithResult(Context context, String uri, int requestCode, Bundle bundle) {
        goToUriInternal(context, uri, requestCode, bundle);
    }


}
