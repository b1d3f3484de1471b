/*
 * Turns a ZWRequest into an OkHttp request, runs it on one shared client and delivers the body
 * text as a ZWResponse. execute wraps the blocking call in an Observable. buildRequest resolves
 * the URL, copies the headers and, based on the method, sends either query parameters, a JSON body
 * or a form body.
 */
package com.alibaba.gov.android.foundation.network;

import com.alibaba.gov.android.api.network.IZWHttpService;
import com.alibaba.gov.android.api.network.request.ZWRequest;
import com.alibaba.gov.android.api.network.request.body.ZWJSONObjectRequestBody;
import com.alibaba.gov.android.api.network.response.ZWResponse;
import com.alibaba.gov.android.common.config.AppConfig;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * IZWHttpService over OkHttp. The call runs on the io scheduler and the response is delivered on
 * the main thread.
 */
public class ZWHttpService implements IZWHttpService {

    /**
     * One client serves every call, so OkHttp's connection pool and dispatcher are shared between
     * requests.
     */
    private final OkHttpClient mClient = new OkHttpClient();

    private static class ZWHttpServiceHolder {
        private static final ZWHttpService sInstance = new ZWHttpService();
    }

    public static ZWHttpService getInstance() {
        return ZWHttpServiceHolder.sInstance;
    }

    private ZWHttpService() {
    }

    @Override
    public Observable<ZWResponse<String>> execute(final ZWRequest request) {
        // fromCallable waits for a subscription before sending the request, and each new
        // subscription sends it again; any exception thrown inside reaches onError.
        return Observable.fromCallable(new Callable<ZWResponse<String>>() {
            @Override
            public ZWResponse<String> call() throws Exception {
                // try-with-resources closes the response, so the body has to be read inside this
                // block.
                try (Response response = mClient.newCall(buildRequest(request)).execute()) {
                    if (!response.isSuccessful()) {
                        // A non-2xx status becomes an error that names the URL as the caller gave
                        // it, e.g. "HTTP 404 /user/info" for a relative path.
                        throw new IOException("HTTP " + response.code() + " " + request.getUrl());
                    }
                    return new ZWResponse<>(response.body().string());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    static Request buildRequest(ZWRequest request) {
        String url = request.getUrl();
        if (url.startsWith("/")) {
            url = AppConfig.getString("baseHost") + url;
        }
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        // GET sends the params as a query string and skips null values; e.g. {page: 2, q: null}
        // adds only page=2.
        if (ZWRequest.GET.equalsIgnoreCase(request.getMethod())) {
            for (Map.Entry<String, Object> param : request.getParams().entrySet()) {
                if (param.getValue() != null) {
                    urlBuilder.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
                }
            }
            return builder.url(urlBuilder.build()).get().build();
        }
        RequestBody body;
        ZWJSONObjectRequestBody json = request.getBody();
        // Any other method uses the JSON body when there is one and then ignores the params; a
        // null content sends an empty body with the JSON content type.
        if (json != null) {
            body = RequestBody.create(json.getContent() == null ? "" : json.getContent(),
                    MediaType.get(ZWJSONObjectRequestBody.CONTENT_TYPE));
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> param : request.getParams().entrySet()) {
                if (param.getValue() != null) {
                    form.add(param.getKey(), String.valueOf(param.getValue()));
                }
            }
            body = form.build();
        }
        // The method is upper-cased, so "post" goes out as POST.
        return builder.url(urlBuilder.build()).method(request.getMethod().toUpperCase(), body).build();
    }
}
