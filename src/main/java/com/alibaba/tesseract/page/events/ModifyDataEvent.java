/*
 * The event is immutable and carries the page tag, the component's fieldId, the new value and
 * whether the page refreshes after the change.
 */
package com.alibaba.tesseract.page.events;

import com.alibaba.fastjson.JSONObject;

/**
 * 修改页面（tag）中某个组件（fieldId）的字段
 */
public class ModifyDataEvent {
    private final String tag;
    private final String fieldId;
    private final JSONObject value;
    /**
     * When true, the page is expected to refresh once the value has been applied.
     */
    private final boolean refreshAfterModity;

    public ModifyDataEvent(String tag, String fieldId, JSONObject value, boolean refreshAfterModity) {
        this.tag = tag;
        this.fieldId = fieldId;
        this.value = value;
        this.refreshAfterModity = refreshAfterModity;
    }

    public String getTag() {
        return tag;
    }

    public String getFieldId() {
        return fieldId;
    }

    public JSONObject getValue() {
        return value;
    }

    public boolean isRefreshAfterModity() {
        return refreshAfterModity;
    }
}
