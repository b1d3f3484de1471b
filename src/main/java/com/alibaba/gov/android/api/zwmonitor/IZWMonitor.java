/*
 * Hands out the app-monitor and user-operation APIs and records one-off custom events.
 */
package com.alibaba.gov.android.api.zwmonitor;

import java.util.Map;

/**
 * 监控服务
 */
public interface IZWMonitor {
    IAppMonitorApi getAppMonitorApi();

    IUserOperationApi getUserOperationApi();

    void traceCustomEvent(String pageName, String eventId, Map<String, String> params);
}
