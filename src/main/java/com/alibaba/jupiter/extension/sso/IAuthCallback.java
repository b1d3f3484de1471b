package com.alibaba.jupiter.extension.sso;

import com.alibaba.fastjson.JSONObject;

/**
 * Result of account authorisation: the server's data (with "gsid", the SSO token), or a code
 * (1002 when the user gives up).
 */
public interface IAuthCallback {
    void onSuccess(JSONObject result);

    void onFail(int code, String msg);
}
