/*
 * Holds a page's components in display order, plus the merged global object. reset replaces
 * everything with one page, append adds the next page, and hasMore reads the merged flag. The page
 * instance's adapter reads size and getComponent, so the list view must be notified after each
 * change.
 */
package com.alibaba.android.tesseract.core.instance;

import android.text.TextUtils;

import com.alibaba.android.tesseract.sdk.common.model.IDMComponent;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面数据：组件列表与 global。页面数据形如
 * {"global": {"title", "pageNo", "hasMore"}, "components": [{"name", "fields": {...}}]}
 */
public class DataContext {
    private final List<Component> mComponents = new ArrayList<>();
    /**
     * Null until a page that has a global object arrives. After that it stays the same object and
     * is updated in place.
     */
    private JSONObject mGlobal;

    void reset(JSONObject page) {
        mComponents.clear();
        mGlobal = null;
        append(page);
    }

    /** 追加一页组件；下一页的 global 合并进当前 global，持有它的一方随之看到新的页码 */
    void append(JSONObject page) {
        // Null entries in components are skipped, so size can be smaller than the sum of the
        // arrays.
        JSONArray components = page.getJSONArray("components");
        if (components != null) {
            for (int i = 0; i < components.size(); i++) {
                JSONObject component = components.getJSONObject(i);
                if (component != null) {
                    mComponents.add(new Component(component));
                }
            }
        }
        JSONObject global = page.getJSONObject("global");
        if (global == null) {
            return;
        }
        if (mGlobal == null) {
            mGlobal = global;
        } else {
            // Keys from the later page win. Example: {"pageNo":1,"hasMore":true} merged with
            // {"pageNo":2,"hasMore":false} gives pageNo 2 and hasMore false, and title is kept
            // from the first page.
            mGlobal.putAll(global);
        }
    }

    boolean hasMore() {
        // A missing global object and a missing flag both mean there are no more pages.
        return mGlobal != null && mGlobal.getBooleanValue("hasMore");
    }

    public int size() {
        return mComponents.size();
    }

    public IDMComponent getComponent(int position) {
        return mComponents.get(position);
    }

    public IDMComponent getComponentByName(String name) {
        for (Component component : mComponents) {
            // The first match is returned. A null name matches a component that has no name.
            if (TextUtils.equals(name, component.mName)) {
                return component;
            }
        }
        return null;
    }

    static class Component implements IDMComponent {
        private final String mName;
        private final JSONObject mFields;

        Component(JSONObject json) {
            mName = json.getString("name");
            JSONObject fields = json.getJSONObject("fields");
            // Missing fields become an empty object, so getFields never returns null for these
            // components.
            mFields = fields == null ? new JSONObject() : fields;
        }

        @Override
        public JSONObject getFields() {
            return mFields;
        }
    }
}
