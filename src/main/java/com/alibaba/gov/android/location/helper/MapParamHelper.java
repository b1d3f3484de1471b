/*
 * A static holder for one MapParam and one MapPageStatusListener: one side stores them with the
 * setters and the other reads them back with the getters.
 */
package com.alibaba.gov.android.location.helper;

import com.alibaba.gov.android.api.location.MapPageStatusListener;
import com.alibaba.gov.android.api.location.MapParam;

/**
 * Holds the parameters and status listener of the map page between ZWMapService and ZWMapActivity.
 */
public class MapParamHelper {

    /**
     * Because these fields are static, the values outlive any page and stay until set again, so a
     * second map page overwrites the first page's entries.
     */
    private static MapParam sMapParam;
    private static MapPageStatusListener sMapPageStatusListener;

    public static MapParam getMapParam() {
        return sMapParam;
    }

    public static void setMapParam(MapParam mapParam) {
        sMapParam = mapParam;
    }

    public static MapPageStatusListener getMapPageStatusListener() {
        return sMapPageStatusListener;
    }

    public static void setMapPageStatusListener(MapPageStatusListener listener) {
        sMapPageStatusListener = listener;
    }
}
