/*
 * An immutable pair of args and event. The array itself is kept, so its elements can still change,
 * and it may be null.
 */
package com.alibaba.gov.android.api.tesseractpage;

/**
 * 模板页面的输入事件（EventBus）：args[0] 是输入框的名字，event 是模板引擎的事件
 */
public class TransformEvent {
    private final Object[] args;
    private final Object event;

    public TransformEvent(Object[] args, Object event) {
        this.args = args;
        this.event = event;
    }

    public Object[] getArgs() {
        return args;
    }

    public Object getEvent() {
        return event;
    }
}
