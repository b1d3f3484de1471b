/*
 * Immutable pair of an event type and its parameters. The parameters are the JSON text of the
 * component's params object, or null when it had none.
 */
package com.alibaba.android.tesseract.core.event.base;

/**
 * 组件触发的事件：类型与参数（JSON 文本）
 */
public class TesseractEvent {
    private final String mEventType;
    private final String mEventParams;

    public TesseractEvent(String eventType, String eventParams) {
        mEventType = eventType;
        mEventParams = eventParams;
    }

    public String getEventType() {
        return mEventType;
    }

    public String getEventParams() {
        return mEventParams;
    }
}
