/*
 * A page instance calls handleEvent with the TesseractEvent it builds from a clicked component's
 * event fields.
 */
package com.alibaba.android.tesseract.core.event.base;

/**
 * 组件事件的处理者，按事件类型注册到页面实例
 */
public interface ISubscriber {
    void handleEvent(TesseractEvent event);
}
