/*
 * Drops URIs that have no scheme, such as a bare relative path, by logging them and reporting them
 * handled, so no later interceptor tries to open them.
 */
package com.alibaba.gov.android.router.interceptor.internal.pre;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.gov.android.api.router.IRouterInterceptor;
import com.alibaba.gov.android.foundation.utils.GLog;
import com.alibaba.gov.android.router.helper.GovRouterHelper;

/**
 * @Description: 无 scheme 的 URI 无法打开，在此丢弃
 */
public class ValidUriInterceptor implements IRouterInterceptor {

    @Override
    public boolean onIntercept(Context context, String uri, Bundle bundle, int requestCode) {
        if (TextUtils.isEmpty(Uri.parse(uri).getScheme())) {
            GLog.e(GovRouterHelper.TAG, "invalid uri: " + uri);
            return true;
        }
        // URIs that have a scheme pass on unchanged.
        return false;
    }
}
