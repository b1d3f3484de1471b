/*
 * A single, eagerly created instance hands out face recognition services and shows the type
 * picker. getRecognitionService passes the type lookup on to EPFaceRecognitionFactoryHelper. show
 * builds an EPFaceRecognitionDialog whose dismiss callback reports the chosen type to the caller.
 */
package com.alibaba.gov.android.facerecognition.common;

import android.app.Activity;

import com.alibaba.gov.android.api.facerecognation.factory.IEPFaceRecognitionFactoryService;
import com.alibaba.gov.android.api.facerecognation.service.base.IEPFaceRecognitionService;
import com.alibaba.gov.android.facerecognition.ui.EPFaceRecognitionDialog;
import com.alibaba.gov.android.facerecognition.util.EPFaceRecognitionFactoryHelper;

/**
 * Singleton entry point for face recognition: it resolves a type to a service, or shows the
 * picker dialog.
 */
public class ZWFaceRecognitionFactoryService implements IEPFaceRecognitionFactoryService {
    /**
     * Created when the class loads, so getInstance always returns the same object, which is the
     * one GovLauncher registers.
     */
    private static final ZWFaceRecognitionFactoryService sInstance = new ZWFaceRecognitionFactoryService();

    private ZWFaceRecognitionFactoryService() {
    }

    public static ZWFaceRecognitionFactoryService getInstance() {
        return sInstance;
    }

    @Override
    public IEPFaceRecognitionService getRecognitionService(String type) {
        return EPFaceRecognitionFactoryHelper.getFaceRecognitionService(type);
    }

    @Override
    public void show(Activity activity, final OnRecognitionTypeSelectListener listener) {
        new EPFaceRecognitionDialog.Builder(activity)
                .setOnDismissListener(type -> {
                    // A null listener is allowed: the dialog still shows, and the selected type is
                    // dropped.
                    if (listener != null) {
                        listener.onItemSelected(type);
                    }
                })
                .build().show();
    }
}
