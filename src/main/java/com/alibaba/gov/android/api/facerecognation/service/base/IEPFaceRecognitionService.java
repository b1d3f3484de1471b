/*
 * One face-recognition method: faceRecognition runs over an Activity with a parameter map and
 * reports through an IEPFaceRecognitionCallback.
 */
package com.alibaba.gov.android.api.facerecognation.service.base;

import android.app.Activity;

import com.alibaba.gov.android.api.facerecognation.callback.IEPFaceRecognitionCallback;

import java.util.Map;

/**
 * 一种人脸识别方式（需有公开的无参构造函数）
 */
public interface IEPFaceRecognitionService {
    void faceRecognition(Activity activity, Map<String, Object> params, IEPFaceRecognitionCallback callback);
}
