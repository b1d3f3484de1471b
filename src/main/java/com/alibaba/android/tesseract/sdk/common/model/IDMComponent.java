/*
 * A component exposes its data only as a fields JSON object, which the page instance reads when it
 * binds a row and when the row is clicked.
 */
package com.alibaba.android.tesseract.sdk.common.model;

import com.alibaba.fastjson.JSONObject;

/**
 * 页面组件
 */
public interface IDMComponent {
    JSONObject getFields();
}
