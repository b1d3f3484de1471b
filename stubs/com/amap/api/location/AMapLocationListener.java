// Stand-in for the AMap Location SDK's listener (not served by a registry).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
