package com.alibaba.gov.android.router.interceptor.internal.post;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.gov.android.api.router.IRouterInterceptor;

/**
 * @Description: 主页 Tab 切换（本应用没有主页 Tab）: the URI goes on to the next interceptor.
 */
public class MainTabInterceptor implements IRouterInterceptor {

    @Override
    public boolean onIntercept(Context context, String uri, Bundle bundle, int requestCode) {
        return false;
    }
}
