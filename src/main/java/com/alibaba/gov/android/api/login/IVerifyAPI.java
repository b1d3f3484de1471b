/*
 * Both calls answer through IVerifyAPICallback, whose onFail carries an extra object besides the
 * code and message.
 */
package com.alibaba.gov.android.api.login;

import com.alibaba.fastjson.JSONObject;

/**
 * 第三方核验：账号密码或人脸认证结果，服务端的 JSON 交给回调
 */
public interface IVerifyAPI {
    void verifyByAccount(String account, String password, IVerifyAPICallback callback);

    void verifyByFace(String authToken, IVerifyAPICallback callback);

    interface IVerifyAPICallback {
        void onSuccess(JSONObject result);

        void onFail(String errorCode, String errorMsg, Object extra);
    }
}
