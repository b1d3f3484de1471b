// Stand-in for the AMap Map SDK's CameraUpdate (not served by a registry): a new target and/or
// zoom level; a null target or a NaN zoom keeps the current one.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
