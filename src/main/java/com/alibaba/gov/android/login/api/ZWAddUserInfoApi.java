/*
 * Builds the request that posts the user's token plus every entry of a params object to the
 * add-user-info endpoint. buildAuthForLevelParams makes that object from a face-recognition bizNo,
 * an ID card number and a name.
 */
package com.alibaba.gov.android.login.api;

import com.alibaba.gov.android.api.network.request.ZWRequest;
import com.alibaba.fastjson.JSONObject;

/**
 * Binds a real identity to the logged-in user after face recognition: {success, errorMsg}.
 */
public class ZWAddUserInfoApi extends ZWRequest {
    public ZWAddUserInfoApi(String token, JSONObject params) {
        super("/uc/user/addUserInfo");
        addParam("token", token);
        for (String key : params.keySet()) {
            addParam(key, params.get(key));
        }
    }

    public static JSONObject buildAuthForLevelParams(String bizNo, String idCard, String name) {
        return new JSONObject().fluentPut("bizNo", bizNo).fluentPut("idCard", idCard).fluentPut("name", name);
    }
}
