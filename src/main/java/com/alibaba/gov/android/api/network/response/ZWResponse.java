package com.alibaba.gov.android.api.network.response;

/**
 * What a request returned: for IZWHttpService the result is the body text.
 */
public class ZWResponse<T> {
    private final T mResult;

    public ZWResponse(T result) {
        mResult = result;
    }

    public T getResult() {
        return mResult;
    }
}
