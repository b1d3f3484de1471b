package com.brinevik.mobile.h5core.h5cache.intereceptor;

import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.brinevik.mobile.biz.h5.util.H5BaseApp;

import java.io.IOException;
import java.io.InputStream;

/**
 * Serves a page resource from the app's assets under h5cache/&lt;host&gt;&lt;path&gt; when the H5 cache is on
 * and the resource is packaged there.
 */
public class H5BaseCacheInterceptor implements H5CacheInterceptor {

    @Override
    public WebResourceResponse intercept(WebView view, String url) {
        Uri uri = Uri.parse(url);
        if (!H5BaseApp.useH5Cache || uri.getHost() == null || uri.getPath() == null) {
            return null;
        }
        try {
            InputStream in = view.getContext().getAssets().open("h5cache/" + uri.getHost() + uri.getPath());
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
            return new WebResourceResponse(mime == null ? "text/plain" : mime, "UTF-8", in);
        } catch (IOException e) {
            return null;
        }
    }
}
