// Stand-in for the SenseTime SSID liveness SDK (vendor device SDK, not served): the detector's listener.
package com.sensetime.ssidmobile.sdk.liveness.interactive;

import com.sensetime.ssidmobile.sdk.liveness.interactive.model.InteractiveResult;
import com.sensetime.ssidmobile.sdk.liveness.interactive.model.Location;

public interface OnInteractiveLivenessListener {
    void onFailure(int code, InteractiveResult[] results);

    void onFaceCount(int count);

    void onFaceLocation(Location location);

    void onMotionSet(int order, int motion);

    void onSuccess(InteractiveResult[] results);

    void onStatusUpdate(int status);
}
