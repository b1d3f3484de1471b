/*
 * Tracks user operations per page name: pageIn and pageOut form a pair, click and exposure record
 * events by id, and updatePageName takes only a name.
 */
package com.alibaba.gov.android.api.zwmonitor;

import java.util.Map;

/**
 * 用户操作埋点
 */
public interface IUserOperationApi {
    void pageIn(String pageName, Map<String, String> params);

    void pageOut(String pageName, Map<String, String> params);

    void updatePageName(String pageName);

    void click(String pageName, String eventId, Map<String, String> params);

    void exposure(String pageName, String eventId, Map<String, String> params);
}
