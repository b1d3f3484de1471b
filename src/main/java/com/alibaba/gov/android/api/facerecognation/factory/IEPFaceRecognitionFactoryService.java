/*
 * Declares how callers get a face-recognition service: they look one up by a type string, or show
 * a picker over an Activity and hear the chosen type through the nested listener.
 */
package com.alibaba.gov.android.api.facerecognation.factory;

import android.app.Activity;

import com.alibaba.gov.android.api.facerecognation.service.base.IEPFaceRecognitionService;

/**
 * 人脸识别方式的入口：按类型取识别服务，或弹出识别方式选择框
 */
public interface IEPFaceRecognitionFactoryService {
    IEPFaceRecognitionService getRecognitionService(String type);

    void show(Activity activity, OnRecognitionTypeSelectListener listener);

    interface OnRecognitionTypeSelectListener {
        /** 取消时 type 为 null */
        void onItemSelected(String type);
    }
}
