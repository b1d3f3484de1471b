/*
 * Returning false lets the URI go on to the next interceptor.
 */
package com.alibaba.gov.android.api.router;

import android.content.Context;
import android.os.Bundle;

/**
 * 路由拦截器：返回 true 表示已处理该 URI，链到此为止
 */
public interface IRouterInterceptor {
    boolean onIntercept(Context context, String uri, Bundle bundle, int requestCode);
}
