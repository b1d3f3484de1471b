/*
 * Page data is kept per key as JSON text in one private preferences file, and bad or missing
 * entries read back as null.
 */
package com.alibaba.tesseract.page;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

/**
 * 页面数据缓存，按页面名存在 SharedPreferences 中
 */
public class PageCache {
    private static final String SP_NAME = "tesseract_page_cache";

    /**
     * Returns null for a missing key, an empty string, or text that does not parse as a JSON
     * object.
     */
    public JSONObject getCacheData(Context context, String key) {
        String cache = sp(context).getString(key, null);
        if (TextUtils.isEmpty(cache)) {
            return null;
        }
        try {
            return JSONObject.parseObject(cache);
        } catch (Exception e) {
            return null;
        }
    }

    public void saveCache(Context context, String key, JSONObject data) {
        // data must not be null, since toJSONString is called on it; apply() writes to disk in the
        // background.
        sp(context).edit().putString(key, data.toJSONString()).apply();
    }

    public void cleanCache(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    private SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
