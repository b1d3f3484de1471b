package com.alibaba.gov.android.facerecognition.service.zim;

import android.app.Activity;

import com.alibaba.gov.android.api.facerecognation.callback.IEPFaceRecognitionCallback;
import com.alibaba.gov.android.api.facerecognation.service.base.IEPFaceRecognitionService;

import java.util.HashMap;
import java.util.Map;

import zimface.ZimFace;

/**
 * "ZimRecognition": the face scan of the ZIM face SDK for the certifyId (and url) that the
 * server's face-init gave. A passed scan answers the certifyId.
 */
public class ZimFaceRecognitionService implements IEPFaceRecognitionService {

    @Override
    public void faceRecognition(Activity activity, Map<String, Object> params, final IEPFaceRecognitionCallback callback) {
        final String certifyId = (String) params.get("certifyId");
        ZimFace.verify(activity, certifyId, (String) params.get("url"), (code, message) -> {
            Map<String, String> result = new HashMap<>();
            result.put("message", message);
            if (code == ZimFace.CODE_PASSED) {
                result.put("certifyId", certifyId);
                callback.onSuccess(result);
            } else if (code == ZimFace.CODE_CANCELED) {
                callback.onCancel(result);
            } else {
                callback.onFail(result);
            }
        });
    }
}
