/*
 * Rewrites a URL so it carries a freshly issued ticketId query parameter, then hands the final URL
 * to a callback. intercept first asks canUseNewSSOLogin whether the URL qualifies. Only then does
 * it take an app id from the path, request a ticket through the network service, and splice the
 * returned ticket into the query via setOrReplaceTicketId. A URL that does not qualify, an
 * unsuccessful reply, a parse error and a request error all pass the original URL unchanged. A
 * caller waiting on onUrl therefore still gets a URL when no ticket can be had.
 */
package com.alibaba.jupiter.extension.sso;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.gov.android.api.network.IZWHttpService;
import com.alibaba.gov.android.api.network.response.ZWResponse;
import com.alibaba.gov.android.foundation.utils.GLog;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;
import com.alibaba.jupiter.extension.sso.api.SSOTicketApi;

import io.reactivex.functions.Consumer;

import java.util.Set;

public class MultiSSOTicketInterceptor {

    public static void intercept(final String url, String token, final UrlCallback callback) {
        GLog.e("MultiSSOTicketInterceptor", "url: " + url);
        // A URL that fails the host and app-id checks is handed back synchronously, without any
        // network call.
        if (!canUseNewSSOLogin(url)) {
            if (callback != null) {
                callback.onUrl(url);
            }
        } else {
            final String appId = getAppIdFromUrl(url);
            IZWHttpService zwHttpService = ServiceManager.getInstance().getService(IZWHttpService.class.getName());
            zwHttpService.execute(new SSOTicketApi(appId, token))
                    .subscribe(new Consumer<ZWResponse<?>>() {
                        @Override
                        public void accept(ZWResponse<?> response) throws Exception {
                            try {
                                // The result is expected to be a JSON string. A non-string result
                                // fails the cast and lands in the catch below, as do a missing
                                // success key (null Boolean unboxing) and a missing data object;
                                // each falls back to the original URL.
                                JSONObject object = JSON.parseObject((String) response.getResult());
                                if (object != null && object.getBoolean("success")){
                                    JSONObject data = object.getJSONObject("data");
                                    final String ticketId = data.getString("ticketId");
                                    final String newUrl = setOrReplaceTicketId(url, ticketId);
                                    if (callback != null) {
                                        callback.onUrl(newUrl);
                                    }
                                } else if (callback != null) {
                                    callback.onUrl(url);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (callback != null) {
                                    callback.onUrl(url);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        // A failed request also resolves to the original URL, so the caller is not
                        // left waiting.
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (callback != null) {
                                callback.onUrl(url);
                            }
                        }
                    });

        }
    }

    /**
     * Chooses between the two modes of setOrReplaceUriParameter: a missing or empty ticketId puts
     * the new one at the front of the query, and a non-empty one is overwritten where it stands.
     * An empty URL yields an empty string.
     */
    private static String setOrReplaceTicketId(String url, String ticketId) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String newUrl;
        Uri uri = Uri.parse(url);
        String oldTicketId = uri.getQueryParameter("ticketId");
        if (TextUtils.isEmpty(oldTicketId)){
            newUrl = setOrReplaceUriParameter(url, "ticketId", ticketId, false);
        } else {
            newUrl = setOrReplaceUriParameter(url, "ticketId", ticketId, true);
        }

        return newUrl;
    }

    private static String setOrReplaceUriParameter(String url, String key, String value,
                                                   boolean replaced) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri sourceUri = Uri.parse(url);

        Set<String> querySet = sourceUri.getQueryParameterNames();

        Uri.Builder builder = sourceUri.buildUpon();
        // The query is rebuilt from the parsed names. getQueryParameter returns only the first
        // value of a name, so a repeated parameter keeps just its first value in the result.
        builder.clearQuery();

        if (replaced) {
            for (String oldParameterKey : querySet) {
                if (TextUtils.isEmpty(oldParameterKey)) {
                    continue;
                }
                if (oldParameterKey.equals(key)) {
                    builder.appendQueryParameter(oldParameterKey, value);
                    continue;
                }
                builder.appendQueryParameter(oldParameterKey, sourceUri.getQueryParameter(oldParameterKey));
            }
        } else {
            builder.appendQueryParameter(key, value);
            for (String oldParameterKey : querySet) {
                if (TextUtils.isEmpty(oldParameterKey)) {
                    continue;
                }
                builder.appendQueryParameter(oldParameterKey, sourceUri.getQueryParameter(oldParameterKey));
            }
        }
        return builder.build().toString();
    }

    private static String getAppIdFromUrl(String url) {
        try {
            url = url.replaceFirst("://", "");
            String[] arrays = url.split("/");
            if (arrays.length < 6) {
                return "";
            }
            return arrays[5];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Qualifies a URL only when its host equals one fixed host, compared without case, and its
     * path is long enough for getAppIdFromUrl to return a non-empty id.
     */
    public static boolean canUseNewSSOLogin(String url) {
        if (TextUtils.isEmpty(url)){
            return false;
        }
        Uri uri = Uri.parse(url);
        if (!"mapi.zjzwfw.gov.cn".equalsIgnoreCase(uri.getHost())){
            return false;
        }
        return !TextUtils.isEmpty(getAppIdFromUrl(url));
    }

    /**
     * Receives the URL to open. intercept calls it synchronously for URLs that do not qualify, and
     * from the request subscription otherwise.
     */
    public interface UrlCallback {
        void onUrl(String url);
    }
}
