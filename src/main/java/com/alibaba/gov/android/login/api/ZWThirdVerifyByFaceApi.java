package com.alibaba.gov.android.login.api;

import com.alibaba.gov.android.api.network.request.ZWRequest;

/**
 * Verifies a face-recognition result (its certifyId): {success, data:{name, idCard}}.
 */
public class ZWThirdVerifyByFaceApi extends ZWRequest {
    public ZWThirdVerifyByFaceApi(String authToken) {
        super("/uc/thirdVerify/face");
        addParam("authToken", authToken);
    }
}
