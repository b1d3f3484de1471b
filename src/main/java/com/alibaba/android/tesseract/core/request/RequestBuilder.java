/*
 * A ZWRequest with chainable setters for the HTTP method. requestGet and requestPost return the
 * same instance, so they can follow the constructor directly.
 */
package com.alibaba.android.tesseract.core.request;

import com.alibaba.gov.android.api.network.request.ZWRequest;

/**
 * Tesseract 请求描述（url、方法、请求头、请求体）
 */
public class RequestBuilder extends ZWRequest {
    public RequestBuilder(String url) {
        super(url);
    }

    public RequestBuilder requestGet() {
        setMethod(GET);
        return this;
    }

    public RequestBuilder requestPost() {
        setMethod(POST);
        return this;
    }
}
