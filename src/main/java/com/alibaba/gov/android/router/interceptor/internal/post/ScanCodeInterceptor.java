package com.alibaba.gov.android.router.interceptor.internal.post;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.gov.android.api.router.IRouterInterceptor;

/**
 * @Description: 扫码（本应用没有扫码页）: the URI goes on to the next interceptor.
 */
public class ScanCodeInterceptor implements IRouterInterceptor {

    @Override
    public boolean onIntercept(Context context, String uri, Bundle bundle, int requestCode) {
        return false;
    }
}
