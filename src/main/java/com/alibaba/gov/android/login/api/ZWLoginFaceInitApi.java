/*
 * Builds the request that starts a face recognition, where the endpoint URL comes from
 * EPFaceRecognitionApiUtil and each key of the params object becomes a request parameter.
 * buildAuthForLevelParams gives the idCard and name pair this request takes.
 */
package com.alibaba.gov.android.login.api;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.gov.android.api.network.request.ZWRequest;
import com.alibaba.gov.android.facerecognition.util.EPFaceRecognitionApiUtil;

/**
 * Starts a face recognition for an identity: {success, errorMsg, data:{bizNo, url}}.
 */
public class ZWLoginFaceInitApi extends ZWRequest {
    public ZWLoginFaceInitApi(JSONObject params) {
        super(EPFaceRecognitionApiUtil.getZimRecognitionApiUrl());
        for (String key : params.keySet()) {
            addParam(key, params.get(key));
        }
    }

    public static JSONObject buildAuthForLevelParams(String idCard, String name) {
        return new JSONObject().fluentPut("idCard", idCard).fluentPut("name", name);
    }
}
