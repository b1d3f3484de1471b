// Stand-in for the AMap Map SDK's UiSettings (not served by a registry).
package com.amap.api.maps;

public class UiSettings {
    boolean myLocationButtonEnabled;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

}
