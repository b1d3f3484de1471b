package com.brinevik.mbank.sdk.sensetime.interactive.utils;

import com.brinevik.mbank.sdk.sensetime.entity.LivenessResultVo;

import java.util.List;

/**
 * Holds the last liveness run's images and signed results for the caller of InteractiveActivity.
 */
public class MotionLivenessApi {
    private static final MotionLivenessApi INSTANCE = new MotionLivenessApi();
    private List<byte[]> lastDetectImages;
    private List<LivenessResultVo> livenessResultList;

    public static MotionLivenessApi getInstance() {
        return INSTANCE;
    }

    public void setLastDetectImages(List<byte[]> images) {
        lastDetectImages = images;
    }

    public void setLivenessResultList(List<LivenessResultVo> results) {
        livenessResultList = results;
    }
}
