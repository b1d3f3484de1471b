/*
 * Declares geocoding by address and area and reverse geocoding by latitude, longitude and radius,
 * both answered through an OnResultListener, plus calls to start and stop location updates sent to
 * an ILocationListener.
 */
package com.alibaba.gov.android.api.location;

public interface ILocationService {

    void getGeocode(String address, String area, OnResultListener listener);

    void getReGeocode(double latitude, double longitude, float radius, OnResultListener listener);

    void startLocation(ILocationListener locationListener);

    void startLocationWithoutPermissionRequest(ILocationListener locationListener);

    void stopLocation();
}
