package com.alibaba.gov.android.login.api;

import com.alibaba.gov.android.api.network.request.ZWRequest;

/**
 * Logs in with account and password: {success, errorMsg, data:{token, userName, authLevel, userType}}.
 */
public class ZWLoginApi extends ZWRequest {
    public ZWLoginApi(String account, String password) {
        super("/uc/login");
        addParam("account", account);
        addParam("password", password);
    }
}
