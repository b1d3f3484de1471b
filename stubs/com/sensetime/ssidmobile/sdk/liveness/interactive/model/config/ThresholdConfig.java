// Stand-in for the SenseTime SSID liveness SDK (vendor device SDK, not served): detection thresholds
// (the vendor's defaults; none is set by the app).
package com.sensetime.ssidmobile.sdk.liveness.interactive.model.config;

public class ThresholdConfig {

    public static class Builder {
        public ThresholdConfig build() {
            return new ThresholdConfig();
        }
    }
}
