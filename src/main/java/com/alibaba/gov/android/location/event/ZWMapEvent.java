package com.alibaba.gov.android.location.event;

import com.alibaba.gov.android.api.location.MapParam;

/**
 * Sticky EventBus event that carries an update for the open map page.
 */
public class ZWMapEvent {
    public MapParam mapParam;
}
