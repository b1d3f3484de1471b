// Stand-in for the AMap Map SDK's MyLocationStyle (not served by a registry).
package com.amap.api.maps.model;

public class MyLocationStyle {
    int myLocationType;
    long interval;
    boolean showMyLocation = true;
    int strokeColor;
    int radiusFillColor;
    BitmapDescriptor myLocationIcon;

    /**
     * The type and the stroke and fill colours are stored only; AMap here never reads them and
     * draws no accuracy circle.
     */
    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        showMyLocation = show;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        myLocationIcon = icon;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public boolean isMyLocationShowing() {
        return showMyLocation;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return myLocationIcon;
    }
}
