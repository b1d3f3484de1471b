/*
 * The four calls differ only in an optional Bundle and, for the WithResult pair, a requestCode for
 * the result.
 */
package com.alibaba.gov.android.api.router;

import android.content.Context;
import android.os.Bundle;

/**
 * 路由服务：把 URI 交给拦截器链
 */
public interface IRouterService {

    void goToUri(Context context, String uri);

    void goToUri(Context context, String uri, Bundle bundle);

    void goToUriWithResult(Context context, String uri, int requestCode);

    void goToUriWithResult(Context context, String uri, int requestCode, Bundle bundle);
}
