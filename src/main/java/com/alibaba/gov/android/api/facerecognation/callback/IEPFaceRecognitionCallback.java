/*
 * Face recognition reports its outcome as success, failure or cancellation, each with a map of
 * string results.
 */
package com.alibaba.gov.android.api.facerecognation.callback;

import java.util.Map;

/**
 * 人脸识别结果；结果中有 "message"，成功时有 "certifyId"
 */
public interface IEPFaceRecognitionCallback {
    void onSuccess(Map<String, String> resultMap);

    void onFail(Map<String, String> resultMap);

    void onCancel(Map<String, String> resultMap);
}
