// Stand-in for the AMap Location SDK's client options (not served by a registry).
package com.amap.api.location;

public class AMapLocationClientOption {
    boolean onceLocation;
    boolean needAddress = true;
    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    /**
     * Stored only; the client uses all enabled providers whatever the mode.
     */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        onceLocation = once;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean need) {
        needAddress = need;
        return this;
    }
}
