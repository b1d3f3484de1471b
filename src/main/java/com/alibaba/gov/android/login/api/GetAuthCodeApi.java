package com.alibaba.gov.android.login.api;

import com.alibaba.gov.android.api.network.request.ZWRequest;
import com.alibaba.gov.android.login.util.LoginUtil;

/**
 * Asks for a one-time auth code for the logged-in user: {success, data=authCode}.
 */
public class GetAuthCodeApi extends ZWRequest {
    public GetAuthCodeApi() {
        super("/uc/authCode");
        addParam("token", LoginUtil.getToken());
    }
}
