package com.alibaba.jupiter.extension.sso;

import com.alibaba.fastjson.JSONObject;

/**
 * Result of the SSO config request: the whole answer, its rules under "data".
 */
public interface ISSOConfigCallback {
    void onSuccess(JSONObject object);

    void onFailure(Throwable throwable);
}
