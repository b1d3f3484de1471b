/*
 * Opens a map page described by a MapParam over an Activity, optionally with a
 * MapPageStatusListener; updateMap takes a new MapParam without an Activity.
 */
package com.alibaba.gov.android.api.location;

import android.app.Activity;

public interface IMapService {

    void openMap(Activity activity, MapParam mapParam);

    void openMap(Activity activity, MapParam mapParam, MapPageStatusListener listener);

    void openMapWithoutPermissionRequest(Activity activity, MapParam mapParam);

    void openMapWithoutPermissionRequest(Activity activity, MapParam mapParam, MapPageStatusListener listener);

    void updateMap(MapParam mapParam);
}
