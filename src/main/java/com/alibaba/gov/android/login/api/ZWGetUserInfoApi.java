package com.alibaba.gov.android.login.api;

import com.alibaba.gov.android.api.network.request.ZWRequest;

/**
 * The user of a token: {success, errorMsg, data:{token, userName, authLevel, userType}}.
 */
public class ZWGetUserInfoApi extends ZWRequest {
    public ZWGetUserInfoApi(String token) {
        super("/uc/user/info");
        addParam("token", token);
    }
}
