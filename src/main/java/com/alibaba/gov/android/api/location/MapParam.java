/*
 * A plain holder with no checks: each setter stores its argument as given, so lists, arrays, views
 * and bitmaps stay shared with the caller. Unset fields stay null, 0 or false.
 */
package com.alibaba.gov.android.api.location;

import android.graphics.Bitmap;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.List;

/**
 * What the caller shows on the map page: title, markers, cover and tip views, bottom sheet and
 * camera settings, and the listeners that hear the page's events.
 */
public class MapParam {

    private String pageTitle;
    private View mapCoverView;
    private View topTipView;
    /**
     * Bottom-sheet peek height; no unit is fixed here, and it stays 0 until set.
     */
    private int peekHeight;
    private boolean hideable;
    /**
     * Markers to show; the list is kept by reference, so later changes made by the caller show
     * through getMarkerParams.
     */
    private List<MarkerParam> markerParams;
    private ILocationListener locationListener;
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback;
    private boolean moveCameraForShowMarkers;
    /**
     * Follows getCameraPosition's contract: index 0 is latitude and index 1 is longitude, e.g.
     * {30.0, 120.0}; nothing here checks the length.
     */
    private double[] cameraPosition;
    private Bitmap locationIcon;
    /**
     * 0f until set.
     */
    private float minZoomLevel;

    /**
     * One marker with public fields and no accessors, so any holder can change them; latitude and
     * longitude are plain doubles with no range check.
     */
    public static class MarkerParam {
        public String title;
        public Bitmap icon;
        public double latitude;
        public double longitude;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public View getMapCoverView() {
        return mapCoverView;
    }

    public void setMapCoverView(View mapCoverView) {
        this.mapCoverView = mapCoverView;
    }

    public View getTopTipView() {
        return topTipView;
    }

    public void setTopTipView(View topTipView) {
        this.topTipView = topTipView;
    }

    public int getPeekHeight() {
        return peekHeight;
    }

    public void setPeekHeight(int peekHeight) {
        this.peekHeight = peekHeight;
    }

    public boolean getHideable() {
        return hideable;
    }

    public void setHideable(boolean hideable) {
        this.hideable = hideable;
    }

    public List<MarkerParam> getMarkerParams() {
        return markerParams;
    }

    /**
     * Stores the reference, not a copy; null is accepted.
     */
    public void setMarkerParams(List<MarkerParam> markerParams) {
        this.markerParams = markerParams;
    }

    public ILocationListener getLocationListener() {
        return locationListener;
    }

    public void setLocationListener(ILocationListener locationListener) {
        this.locationListener = locationListener;
    }

    public BottomSheetBehavior.BottomSheetCallback getBottomSheetCallback() {
        return bottomSheetCallback;
    }

    public void setBottomSheetCallback(BottomSheetBehavior.BottomSheetCallback bottomSheetCallback) {
        this.bottomSheetCallback = bottomSheetCallback;
    }

    public boolean needMoveCameraForShowMarkers() {
        return moveCameraForShowMarkers;
    }

    public void setMoveCameraForShowMarkers(boolean moveCameraForShowMarkers) {
        this.moveCameraForShowMarkers = moveCameraForShowMarkers;
    }

    /**
     * @return latitude and longitude of the start position, or null to keep the map's own
     */
    public double[] getCameraPosition() {
        return cameraPosition;
    }

    /**
     * Stores the array itself; null is accepted and, per getCameraPosition, means keep the map's
     * own position.
     */
    public void setCameraPosition(double[] cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    public Bitmap getLocationIcon() {
        return locationIcon;
    }

    public void setLocationIcon(Bitmap locationIcon) {
        this.locationIcon = locationIcon;
    }

    public float getMinZoomLevel() {
        return minZoomLevel;
    }

    public void setMinZoomLevel(float minZoomLevel) {
        this.minZoomLevel = minZoomLevel;
    }
}
