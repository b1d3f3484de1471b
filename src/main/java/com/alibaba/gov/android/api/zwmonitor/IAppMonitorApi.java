/*
 * Both calls key a record by page name and point; a failure adds an error code and message.
 */
package com.alibaba.gov.android.api.zwmonitor;

import java.util.Map;

/**
 * 应用性能监控
 */
public interface IAppMonitorApi {
    void commitSuccess(String pageName, String point, Map<String, String> params);

    void commitFail(String pageName, String point, String errorCode, String errorMsg, Map<String, String> params);
}
