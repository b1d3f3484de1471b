// Stand-in for the SenseTime SSID liveness SDK (vendor device SDK, not served): the interactive
// liveness detector. The vendor's licence check stays in force: the stand-in cannot verify a
// vendor licence, so initWithConfig accepts none and the detector never runs.
package com.sensetime.ssidmobile.sdk.liveness.interactive;

import android.content.Context;
import android.graphics.Rect;

import com.sensetime.ssidmobile.sdk.liveness.interactive.model.config.InteractiveConfig;

import java.io.File;

public class STLivenessDetector {
    private static OnLogsCallback logsCallback;
    private boolean initialised;

    public static void enableLog(boolean enable, OnLogsCallback callback) {
        logsCallback = enable ? callback : null;
    }

    public void initWithConfig(Context context, InteractiveConfig config, OnInteractiveLivenessListener listener)
            throws STException {
        String licensePath = config.licensePath;
        String message = licensePath == null || !new File(licensePath).isFile()
                ? "licence file not found" : "licence not accepted";
        if (logsCallback != null) {
            logsCallback.onLogs(6, message);
        }
        throw new STException(message);
    }

    public void setOrientation(int orientation) {
        requireInitialised();
    }

    public void setTargetRect(Rect rect) {
        requireInitialised();
    }

    public void setDetectMotionTypes(int[] motions) {
        requireInitialised();
    }

    public void setMotionTimeoutDuration(int millis) {
        requireInitialised();
    }

    public void start() {
        requireInitialised();
    }

    public void input(byte[] data, int format, int width, int height) {
        // frames are dropped until the detector is initialised, which never happens here
    }

    public void destroy() {
        initialised = false;
    }

    private void requireInitialised() {
        if (!initialised) {
            throw new IllegalStateException("detector not initialised");
        }
    }
}
