package com.alibaba.gov.android.router.interceptor.internal.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.gov.android.api.router.IRouterInterceptor;
import com.alibaba.gov.android.foundation.utils.GLog;
import com.alibaba.gov.android.foundation.utils.ToastUtil;
import com.alibaba.gov.android.router.helper.GovRouterHelper;

/**
 * @Description: 默认处理：打开 URI 所指的页面
 * The app's own pages (epgov://...) are found through the manifest's intent filters and get the
 * URI's query parameters as String extras; other URIs (http, files) go to whatever app views them.
 */
public class DefaultInterceptor implements IRouterInterceptor {

    @Override
    public boolean onIntercept(Context context, String uri, Bundle bundle, int requestCode) {
        Uri data = Uri.parse(uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, data);
        if ("epgov".equals(data.getScheme())) {
            intent.setPackage(context.getPackageName());
            for (String key : data.getQueryParameterNames()) {
                intent.putExtra(key, data.getQueryParameter(key));
            }
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            GLog.e(GovRouterHelper.TAG, "no page for " + uri);
            ToastUtil.showToast("无法打开该页面");
            return true;
        }
        if (context instanceof Activity) {
            if (requestCode >= 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return true;
    }
}
