/*
 * Sends a request through the IZWHttpService found in the service bus and turns its text result
 * into a fastjson object for the caller's callback. The URL form wraps the address in a GET
 * RequestBuilder and takes the same path; once the argument checks pass, failures, including a
 * missing service, reach the callback's onError.
 */
package com.alibaba.android.tesseract.core.request;

import android.text.TextUtils;

import com.alibaba.android.tesseract.core.utils.LogUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.gov.android.api.network.IZWHttpService;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;

/**
 * Tesseract 请求
 *
 */
public class Request {
    private static final String TAG = "Request";

    /**
     * The second onError argument is always null here, and the message is logged after the
     * callback runs.
     */
    private void errorCallback(IRequestCallback callback, String message) {
        if (callback == null) {
            return;
        }
        callback.onError(message, null);
        LogUtils.e(TAG, message);
    }

    public void execute(RequestBuilder requestBuilder, IRequestCallback callback) {
        // Null arguments end the call with no callback at all.
        if (requestBuilder == null || callback == null) {
            return;
        }
        IZWHttpService zwHttpService = ServiceManager.getInstance().getService(IZWHttpService.class.getName());
        if (zwHttpService != null) {
            zwHttpService.execute(requestBuilder)
                    .subscribe(
                            // next
                            (result) -> {
                                JSONObject responseJson = null;
                                if (result != null && result.getResult() != null) {
                                    // Because onSuccess runs inside this try, an exception thrown
                                    // by the callback itself is also reported to onError.
                                    try {
                                        responseJson = JSONObject.parseObject(result.getResult());
                                        // A body that parses to null is logged but still delivered
                                        // to onSuccess as null.
                                        if (responseJson == null) {
                                            LogUtils.e(TAG, "result null");
                                        }
                                        callback.onSuccess(responseJson, null);
                                    } catch (Exception e) {
                                        errorCallback(callback, e.getMessage());
                                    }
                                    return;
                                }
                                errorCallback(callback, "result null");
                            },
                            // error
                            (e) -> {
                                errorCallback(callback, e.getMessage());
                            });
        } else {
            errorCallback(callback, "zwHttpService is null");
            LogUtils.d(TAG, "zwHttpService is null");
        }
    }

    public void execute(String url, IRequestCallback callback) {
        // An empty URL or null callback returns without any callback, as in the builder form.
        if (TextUtils.isEmpty(url) || callback == null) {
            return;
        }
        RequestBuilder requestBuilder = new RequestBuilder(url).requestGet();
        execute(requestBuilder, callback);
    }


}
