/*
 * Wraps JSON text for a request body. The text is stored unchecked, and CONTENT_TYPE holds the
 * matching header value.
 */
package com.alibaba.gov.android.api.network.request.body;

/**
 * A request body sent as application/json.
 */
public class ZWJSONObjectRequestBody {
    public static final String CONTENT_TYPE = "application/json; charset=utf-8";

    private final String mContent;

    public ZWJSONObjectRequestBody(String json) {
        mContent = json;
    }

    public String getContent() {
        return mContent;
    }
}
