package com.brinevik.mbank.sdk.sensetime.base.ui;

/**
 * One step of the motion strip: its description text and where the user is with it.
 */
public class MotionStatus {
    public enum MotionPhase {
        WAITING, CURRENT, COMPLETED
    }

    public final int descriptionResID;
    public MotionPhase phase = MotionPhase.WAITING;

    public MotionStatus(int descriptionResID) {
        this.descriptionResID = descriptionResID;
    }
}
