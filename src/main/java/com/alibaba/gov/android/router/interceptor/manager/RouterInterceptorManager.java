package com.alibaba.gov.android.router.interceptor.manager;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.gov.android.api.router.IRouterInterceptor;
import com.alibaba.gov.android.router.helper.GovRouterHelper;

import java.util.List;

/**
 * Runs a URI through GovRouterHelper's pre interceptors, then its post interceptors, and stops at
 * the first one that handles it.
 */
public class RouterInterceptorManager {

    private static final RouterInterceptorManager sInstance = new RouterInterceptorManager();

    public static RouterInterceptorManager getInstance() {
        return sInstance;
    }

    public void doIntercept(Context context, String uri, Bundle bundle, int requestCode) {
        if (run(GovRouterHelper.getPreInterceptors(), 0, context, uri, bundle, requestCode)) {
            return;
        }
        run(GovRouterHelper.getPostInterceptors(), 0, context, uri, bundle, requestCode);
    }

    /**
     * Resumes the post chain after the given interceptor, e.g. once a login it asked for is done.
     */
    public void continueNextInterceptors(Context context, String uri, Bundle bundle, int requestCode,
                                         IRouterInterceptor after) {
        List<IRouterInterceptor> interceptors = GovRouterHelper.getPostInterceptors();
        run(interceptors, interceptors.indexOf(after) + 1, context, uri, bundle, requestCode);
    }

    private boolean run(List<IRouterInterceptor> interceptors, int from, Context context, String uri,
                        Bundle bundle, int requestCode) {
        for (int i = from; i < interceptors.size(); i++) {
            if (interceptors.get(i).onIntercept(context, uri, bundle, requestCode)) {
                return true;
            }
        }
        return false;
    }
}
