// Stand-in for the SenseTime SSID liveness SDK (vendor device SDK, not served): its log callback.
package com.sensetime.ssidmobile.sdk.liveness.interactive;

public interface OnLogsCallback {
    void onLogs(int level, String message);
}
