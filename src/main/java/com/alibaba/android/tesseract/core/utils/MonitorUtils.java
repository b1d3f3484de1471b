package com.alibaba.android.tesseract.core.utils;

import android.text.TextUtils;

import com.alibaba.android.tesseract.core.event.base.TesseractEvent;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.gov.android.api.zwmonitor.IZWMonitor;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Tesseract 监控工具类
 */
public class MonitorUtils {
    /**
     * 监控事件
     *
     * @param type      事件类型
     * @param variables 参数
     */
    public static void commit(String type, Map<String, String> variables) {
    }

    /**
     * A null json gives an empty map. Null values become "" and other values become their
     * String.valueOf text, so nested objects are flattened to strings.
     */
    public static HashMap<String, String> jsonToMap(JSONObject json) {
        HashMap<String, String> result = new HashMap<>();
        if (json == null) {
            return result;
        }
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            Object value = entry.getValue();
            result.put(entry.getKey(), value == null ? "" : String.valueOf(value));
        }
        return result;
    }

    /**
     * trace 点击事件 用户的操作埋点 记录用户操作事件
     *
     * @param pageName page 页面名
     * @param eventId  事件 ID
     * @param params   额外的参数
     */
    public static void traceClickEvent(String pageName, String eventId, JSONObject params) {
        // The monitor service is looked up on every call. If it is not registered, the event is
        // dropped silently.
        IZWMonitor zwMonitor = ServiceManager.getInstance().getService(IZWMonitor.class.getName());
        if (zwMonitor == null) {
            return;
        }
        zwMonitor.getUserOperationApi().click(pageName, eventId, jsonToMap(params));
    }

    /**
     * trace 自定义事件
     *
     * @param pageName page 页面名
     * @param eventId  事件 ID
     * @param params   额外的参数
     */
    public static void traceCustomEvent(String pageName, String eventId, Map<String, String> params) {
        IZWMonitor zwMonitor = ServiceManager.getInstance().getService(IZWMonitor.class.getName());
        if (zwMonitor == null) {
            return;
        }
        // params is passed on as given, including null.
        zwMonitor.traceCustomEvent(pageName, eventId, params);
    }

    /**
     * trace 事件未找到异常
     *
     * @param pageName page 页面名
     * @param event    当前触发的事件
     */
    public static void traceEventNotFound(String pageName, TesseractEvent event) {
        // For a null event, ErrorMsg is set here. The try below then fails on the first getter and
        // is caught, so the event is still reported with ErrorCode and ErrorMsg.
        Map<String, String> params = new HashMap<>();
        if (event == null) {
            params.put("ErrorMsg", "event null");
        }
        // Reported under the event id "Page_Load_Failure", with EVENT_NOT_FOUND as the error code.
        params.put("ErrorCode", "EVENT_NOT_FOUND");

        // If a getter throws, entries already added stay in the map and the trace still goes out.
        try {
            // 带上 EventType 和 EventParams
            params.put("eventId", event.getEventType());
            params.put("params", event.getEventParams());
        } catch (Throwable t) {
            LogUtils.e("MonitorUtils", "logErrorUltronEvent", t.getMessage());
        }
        traceCustomEvent(pageName, "Page_Load_Failure", params);
    }

    /**
     * trace 曝光事件
     *
     * @param pageName page 页面名
     * @param eventId  事件 ID
     * @param params   额外的参数
     */
    public static void traceExposureEvent(String pageName, String eventId, JSONObject params) {
        IZWMonitor zwMonitor = ServiceManager.getInstance().getService(IZWMonitor.class.getName());
        if (zwMonitor == null) {
            return;
        }
        zwMonitor.getUserOperationApi().exposure(pageName, eventId, jsonToMap(params));
    }

    /**
     * 页面加载失败
     *
     * @param pageName
     * @param errorCode
     * @param errorMsg
     * @param params
     */
    public static void tracePageLoadFail(String pageName, String errorCode,
                                         String errorMsg, Map<String, String> params) {
        // A non-null params map is written into directly, so the caller's map is changed. An
        // existing ErrorCode is overwritten.
        Map<String, String> eventParams = params;
        if (params == null) {
            eventParams = new HashMap<>();
        }
        eventParams.put("ErrorCode", errorCode);
        // ErrorMsg is only set when non-empty, so an ErrorMsg already in the caller's map is kept
        // otherwise.
        if (!TextUtils.isEmpty(errorMsg)) {
            eventParams.put("ErrorMsg", errorMsg);
        }
        traceCustomEvent(pageName, "Page_Load_Failure", eventParams);
    }


}
