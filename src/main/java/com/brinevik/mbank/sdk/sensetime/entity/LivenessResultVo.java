package com.brinevik.mbank.sdk.sensetime.entity;

/**
 * One liveness result image (Base64 JPEG) and its signature.
 */
public class LivenessResultVo {
    private final String imageBase64;
    private final String imageSign;

    public LivenessResultVo(String imageBase64, String imageSign) {
        this.imageBase64 = imageBase64;
        this.imageSign = imageSign;
    }
}
