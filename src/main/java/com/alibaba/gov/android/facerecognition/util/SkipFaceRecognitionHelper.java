/*
 * Keeps the last face recognition result and its timestamp in static memory, so that a new
 * recognition can be skipped within a configured window. The window is the
 * "freeFaceRecognitionTime" entry of the "faceRecognition" config, in minutes. A zero or negative,
 * absent or unreadable value disables both caching and skipping. Callers save data after a
 * recognition, check skipFaceRecognition before the next one and then read getFaceRecognitionData.
 * The state is shared across the process and is not synchronized.
 */
package com.alibaba.gov.android.facerecognition.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.gov.android.common.config.AppConfig;
import com.alibaba.gov.android.foundation.utils.GLog;

/**
 *
 * 跳过人脸识别帮助类.
 *
 * */
public class SkipFaceRecognitionHelper {

    private static String TAG = SkipFaceRecognitionHelper.class.getSimpleName();

    /**
     * Starts at 0, so before any save the elapsed time exceeds every window and the first check
     * takes the expiry branch.
     */
    private static long mLastFaceRecognitionTime;

    private static String mLastFaceRecognitionData;

    public static String getFaceRecognitionData() {
        return mLastFaceRecognitionData;
    }

    /**
     * 是否需要缓存人脸识别数据
     * */
    public static boolean needCacheFaceRecognitionData() {
        try {
            JSONObject config = AppConfig.getJSONObjectConfig("faceRecognition");
            //缓存有效期时长
            if (config != null) {
                // Only the sign matters here: any positive window means results should be cached.
                long freeFaceRecognitionTime = config.getLong("freeFaceRecognitionTime");
                if (freeFaceRecognitionTime > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            GLog.e(TAG, e.getLocalizedMessage(), e);
        }
        return false;
    }

    public static void saveLastFaceRecognitionData(String data) {
        mLastFaceRecognitionTime = System.currentTimeMillis();
        mLastFaceRecognitionData = data;
    }

    public static boolean skipFaceRecognition() {
        try {
            JSONObject config = AppConfig.getJSONObjectConfig("faceRecognition");
            //缓存有效期时长
            if (config != null) {
                long freeFaceRecognitionTime = config.getLong("freeFaceRecognitionTime");
                if (freeFaceRecognitionTime > 0) {
                    // Worked example: a window of 5 gives 300000 ms. With data saved at time t, a
                    // call at t+200000 skips if the data is non-empty, and a call at t+300000
                    // expires it.
                    if (System.currentTimeMillis() - mLastFaceRecognitionTime < freeFaceRecognitionTime * 60 * 1000) {
                        return !TextUtils.isEmpty(mLastFaceRecognitionData);
                    } else {
                        // Expiry clears the data and restarts the timer, so calls inside the new
                        // window still return false until the next save.
                        mLastFaceRecognitionTime = System.currentTimeMillis();
                        mLastFaceRecognitionData = null;
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            GLog.e(TAG, e.getLocalizedMessage(), e);
        }
        return false;
    }
}
