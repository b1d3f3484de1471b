// Stand-in for the AMap Map SDK's CameraUpdateFactory (not served by a registry).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {

    public static CameraUpdate changeLatLng(LatLng target) {
        return new CameraUpdate(target, Float.NaN);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }

    /** Centres the bounds and picks the largest zoom (256-px tiles) at which their span fits. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        LatLng center = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                bounds.northeast.longitude - bounds.southwest.longitude);
        float zoom = span <= 0 ? AMap.MAX_ZOOM : (float) Math.min(AMap.MAX_ZOOM, Math.log(360 / span) / Math.log(2));
        return new CameraUpdate(center, zoom);
    }
}
