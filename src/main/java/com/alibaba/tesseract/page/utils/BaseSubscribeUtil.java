/*
 * Each entry of the map is registered with the page instance under its own key.
 */
package com.alibaba.tesseract.page.utils;

import com.alibaba.android.tesseract.core.event.base.ISubscriber;
import com.alibaba.android.tesseract.core.instance.ITesseractInstance;

import java.util.Map;

/**
 * 把页面的事件处理者注册到页面实例
 */
public class BaseSubscribeUtil {
    public static void initEventSubsriber(ITesseractInstance instance, Map<String, ISubscriber> subscribers) {
        // A null instance or a null map registers nothing and does not throw.
        if (instance == null || subscribers == null) {
            return;
        }
        for (Map.Entry<String, ISubscriber> entry : subscribers.entrySet()) {
            instance.registerSubscriber(entry.getKey(), entry.getValue());
        }
    }
}
