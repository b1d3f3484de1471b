// Stand-in for the SenseTime SSID liveness SDK (vendor device SDK, not served): its error.
package com.sensetime.ssidmobile.sdk.liveness.interactive;

public class STException extends Exception {
    public STException(String message) {
        super(message);
    }
}
