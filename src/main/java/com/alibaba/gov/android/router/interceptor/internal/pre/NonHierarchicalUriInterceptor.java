/*
 * Sends opaque URIs such as tel: or mailto: to whichever app views them and consumes them, leaving
 * hierarchical URIs to the rest of the chain.
 */
package com.alibaba.gov.android.router.interceptor.internal.pre;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.gov.android.api.router.IRouterInterceptor;
import com.alibaba.gov.android.foundation.utils.GLog;
import com.alibaba.gov.android.router.helper.GovRouterHelper;

/**
 * @Description: tel:、mailto: 等非层级 URI 交给系统处理（后面的拦截器只处理层级 URI）
 */
public class NonHierarchicalUriInterceptor implements IRouterInterceptor {

    @Override
    public boolean onIntercept(Context context, String uri, Bundle bundle, int requestCode) {
        Uri data = Uri.parse(uri);
        // A URI is hierarchical if it has no scheme, or if the part after the scheme starts with a
        // slash; a mailto: URI is opaque.
        if (data.isHierarchical()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, data).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            GLog.e(GovRouterHelper.TAG, "no app for " + uri);
        }
        // The URI is consumed even when no app takes it; the failure is only logged.
        return true;
    }
}
