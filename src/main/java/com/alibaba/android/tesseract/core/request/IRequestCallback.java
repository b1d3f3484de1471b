/*
 * Result of a page request: parsed JSON plus extra values on success, or an error message plus
 * extra values on failure.
 */
package com.alibaba.android.tesseract.core.request;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Tesseract 请求回调
 */
public interface IRequestCallback {
    void onSuccess(JSONObject data, Map<String, ?> others);

    void onError(String error, Map<String, ?> others);
}
