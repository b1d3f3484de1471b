/*
 * The fields are public and mutable, so a handler can read or alter the tag, type and params after
 * construction.
 */
package com.alibaba.tesseract.page.events;

import com.alibaba.fastjson.JSONObject;

/**
 * 按页面名（tag）刷新页面；refreshType 为 "request_site_change"（params.siteId）
 * 或 "request_normal_refresh"（可选 params.url）
 */
public class RefreshPageEvent {
    public String tag;
    public String refreshType;
    public JSONObject params;

    public RefreshPageEvent(String tag, String refreshType, JSONObject params) {
        this.tag = tag;
        this.refreshType = refreshType;
        this.params = params;
    }
}
