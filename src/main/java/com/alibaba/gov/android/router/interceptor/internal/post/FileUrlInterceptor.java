/*
 * Claims http and https URLs whose text ends in pdf, doc, docx or xlsx and hands them to a new
 * DefaultInterceptor, returning its result; other URIs are not claimed.
 */
package com.alibaba.gov.android.router.interceptor.internal.post;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.alibaba.gov.android.api.router.IRouterInterceptor;

/**
 * @Description: 对文件的处理，例如pdf, doc, docx, xlsx等等
 */
public class FileUrlInterceptor implements IRouterInterceptor {

    private boolean isFileUrl(String url) {
        return !TextUtils.isEmpty(url)
                && (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url))
                && (url.endsWith("pdf") || url.endsWith("doc") || url.endsWith("docx") || url.endsWith("xlsx"));
    }

    @Override
    public boolean onIntercept(Context context, String uri, Bundle bundle, int requestCode) {
        if (isFileUrl(uri)) {
            return new DefaultInterceptor().onIntercept(context, uri, bundle, requestCode);
        }
        return false;
    }
}
