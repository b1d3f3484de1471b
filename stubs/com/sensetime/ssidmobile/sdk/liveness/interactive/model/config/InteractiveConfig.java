// Stand-in for the SenseTime SSID liveness SDK (vendor device SDK, not served): the detector's set-up.
package com.sensetime.ssidmobile.sdk.liveness.interactive.model.config;

public class InteractiveConfig {
    public final String licensePath;
    public final ModelsConfig modelsConfig;
    public final ThresholdConfig thresholdConfig;

    private InteractiveConfig(Builder builder) {
        licensePath = builder.licensePath;
        modelsConfig = builder.modelsConfig;
        thresholdConfig = builder.thresholdConfig;
    }

    public static class Builder {
        private String licensePath;
        private ModelsConfig modelsConfig;
        private ThresholdConfig thresholdConfig;

        public Builder withLicensePath(String path) {
            licensePath = path;
            return this;
        }

        public Builder withModelsConfig(ModelsConfig config) {
            modelsConfig = config;
            return this;
        }

        public Builder withThresholdConfig(ThresholdConfig config) {
            thresholdConfig = config;
            return this;
        }

        public InteractiveConfig build() {
            return new InteractiveConfig(this);
        }
    }
}
