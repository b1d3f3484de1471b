/*
 * Builds face verification endpoint URLs by appending fixed paths to the "baseHost" value from
 * AppConfig. The Ctid and Zim init getters return identical paths, split by before and after
 * login, and a separate path notifies the Ctid result.
 */
package com.alibaba.gov.android.facerecognition.util;

import com.alibaba.gov.android.common.config.AppConfig;

public class EPFaceRecognitionApiUtil {

    /**
     * Read from AppConfig on every call rather than held here.
     */
    private static String getBaseUrl() {
        return AppConfig.getString("baseHost");
    }

    public static String getCtidRecognitionInitApiUrl() {
        return getBaseUrl() + "/uc/verify/faceInit";
    }

    public static String getCtidRecognitionInitApiUrlAfterLogged() {
        return getBaseUrl() + "/uc/verify/faceInitLogged";
    }

    public static String getZimRecognitionApiUrl() {
        return getBaseUrl() + "/uc/verify/faceInit";
    }

    public static String getZimRecognitionInitApiUrlAfterLogged() {
        return getBaseUrl() + "/uc/verify/faceInitLogged";
    }

    public static String getCtidNotifyAuthResultApiUrl() {
        return getBaseUrl() + "/uc/verify/faceResult";
    }
}
