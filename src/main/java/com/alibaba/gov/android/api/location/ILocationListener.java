/*
 * Receives each location update as a raw, untyped Map.
 */
package com.alibaba.gov.android.api.location;

import java.util.Map;

public interface ILocationListener {

    void onLocationChanged(Map location);
}
