/*
 * Opens http and https URIs in the in-app H5 container through IJupiterService, passing context
 * and bundle on, and reports them handled.
 */
package com.alibaba.gov.android.router.interceptor.internal.post;

import android.content.Context;
import android.os.Bundle;
import android.webkit.URLUtil;

import com.alibaba.gov.android.api.jupiter.IJupiterService;
import com.alibaba.gov.android.api.router.IRouterInterceptor;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;

/**
 * @Description: http(s) 页面在应用内的 H5 容器中打开
 */
public class ContainerInterceptor implements IRouterInterceptor {

    @Override
    public boolean onIntercept(Context context, String uri, Bundle bundle, int requestCode) {
        if (!URLUtil.isHttpUrl(uri) && !URLUtil.isHttpsUrl(uri)) {
            return false;
        }
        IJupiterService service = ServiceManager.getInstance().getService(IJupiterService.class.getName());
        if (service == null) {
            return false;
        }
        service.startUrl(context, uri, bundle);
        return true;
    }
}
