// Stand-in for the AMap Map SDK's my-location fix type (not served by a registry).
package com.autonavi.amap.mapcore;

import android.location.Location;

public class Inner_3dMap_location extends Location {
    public Inner_3dMap_location(Location location) {
        super(location);
    }
}
