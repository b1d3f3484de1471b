package com.alibaba.gov.android.login.api;

import com.alibaba.gov.android.api.network.request.ZWRequest;

/**
 * Exchanges an auth code for the user's psid: {success, data:{psid}}.
 */
public class AuthCodeLoginApi extends ZWRequest {
    public AuthCodeLoginApi(String authCode) {
        super("/uc/authCodeLogin");
        addParam("authCode", authCode);
    }
}
