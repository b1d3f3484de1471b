package com.alibaba.gov.android.api.network.request;

import com.alibaba.gov.android.api.network.request.body.ZWJSONObjectRequestBody;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request for IZWHttpService. A url that starts with "/" is resolved against the config's
 * baseHost. GET sends the params in the query; POST sends the body when one is set, else the
 * params as a form.
 */
public class ZWRequest {
    public static final String GET = "GET";
    public static final String POST = "POST";

    private final String mUrl;
    private String mMethod = POST;
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private final Map<String, Object> mParams = new LinkedHashMap<>();
    private ZWJSONObjectRequestBody mBody;

    public ZWRequest(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getMethod() {
        return mMethod;
    }

    public void setMethod(String method) {
        mMethod = method;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public void setHeaders(Map<String, String> headers) {
        if (headers != null) {
            mHeaders.putAll(headers);
        }
    }

    public Map<String, Object> getParams() {
        return mParams;
    }

    public void addParam(String key, Object value) {
        mParams.put(key, value);
    }

    public ZWJSONObjectRequestBody getBody() {
        return mBody;
    }

    public void setBody(ZWJSONObjectRequestBody body) {
        mBody = body;
    }
}
