// Stand-in for the Tendyron liveness SDK's result-code helpers (vendor SDK, not served). Result
// codes: 0 passed, 6000 timed out, 6001 no detector, 6002 no e-safe key.
package com.tendyron.liveness.motion;

import android.content.Context;

public final class ActivityUtils {
    public static final int RESULT_PASSED = 0;
    public static final int RESULT_TIMEOUT = 6000;
    public static final int RESULT_NO_DETECTOR = 6001;
    public static final int RESULT_NO_ESAFE_KEY = 6002;

    public static String getLivessCode(int resultCode) {
        return String.valueOf(resultCode);
    }

    public static String getLivenessErrorMessage(int resultCode, Context context) {
        switch (resultCode) {
            case RESULT_PASSED:
                return "liveness detection passed";
            case RESULT_TIMEOUT:
                return "liveness detection timed out";
            case RESULT_NO_DETECTOR:
                return "liveness detection is not available on this device";
            case RESULT_NO_ESAFE_KEY:
                return "no e-safe key was given";
            default:
                return "liveness detection failed (" + resultCode + ")";
        }
    }
}
