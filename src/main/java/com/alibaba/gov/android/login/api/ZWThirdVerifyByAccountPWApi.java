package com.alibaba.gov.android.login.api;

import com.alibaba.gov.android.api.network.request.ZWRequest;

/**
 * Verifies an account and its password: {success, data:{account, name}}.
 */
public class ZWThirdVerifyByAccountPWApi extends ZWRequest {
    public ZWThirdVerifyByAccountPWApi(String account, String pwd) {
        super("/uc/thirdVerify/account");
        addParam("account", account);
        addParam("password", pwd);
    }
}
