/*
 * Keeps two JSON objects parsed from strings, a global one and a module one. Lookups by key search
 * the global object first and fall back to the module object, unless a caller names which one to
 * search. Both objects are null until their setters succeed, and lookups then return null.
 */
package com.alibaba.gov.android.common.config;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.gov.android.foundation.utils.GLog;

/**
 * 全局配置
 */

public class AppConfig {

    public static final String GLOBAL_CONFIG = "global_config";
    public static final String MODULE_CONFIG = "module_config";
    private static final String TAG = "APP_CONFIG";

    /**
     * 全局（基础）配置
     */
    private static JSONObject sGlobalConfig;

    /**
     * 扩展配置
     */
    private static JSONObject sModuleConfig;

    /**
     * A key missing from the global config, or mapped to null there, falls through to the module
     * config.
     */
    public static Object getConfig(String key) {
        Object value = getConfigInternal(sGlobalConfig, key);
        if (value == null) {
            value = getConfigInternal(sModuleConfig, key);
        }
        return value;
    }

    public static Object getConfig(String key, String configType) {
        // A configType other than the two constants returns null.
        if (GLOBAL_CONFIG.equals(configType)) {
            return getConfigInternal(sGlobalConfig, key);
        } else if (MODULE_CONFIG.equals(configType)) {
            return getConfigInternal(sModuleConfig, key);
        }
        return null;
    }

    /**
     * Taking Object lets a null field fail the instanceof test and give null instead of throwing.
     */
    private static Object getConfigInternal(Object object, String key) {
        if (object instanceof JSONObject) {
            return ((JSONObject) object).get(key);
        }
        return null;
    }

    /**
     * The value under key as a JSON object: an object is returned as it is and a JSON string is
     * parsed; anything else gives null.
     */
    public static JSONObject getJSONObjectConfig(String key) {
        Object value = getConfig(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof String) {
            // A malformed string leaves this method as a JSONException, since nothing here catches
            // it.
            return JSONObject.parseObject((String) value);
        }
        return null;
    }

    public static JSONObject getGlobalConfig() {
        return sGlobalConfig;
    }

    public static JSONObject getModuleConfig() {
        return sModuleConfig;
    }

    public static String getString(String key) {
        Object value = getConfig(key);
        if (value == null) {
            return null;
        } else {
            // Non-string values are turned into text, so a number 5 becomes "5".
            return String.valueOf(value);
        }
    }

    public static String getString(String key, String configType) {
        // Unlike getString(key), a missing key gives the text "null" rather than null, because
        // String.valueOf(Object) turns null into that text.
        return String.valueOf(getConfig(key, configType));
    }

    public static void setGlobalConfig(String globalConfig) {
        try {
            // On a JSONException the previous sGlobalConfig is kept and the error is only logged.
            AppConfig.sGlobalConfig = JSONObject.parseObject(globalConfig);
        } catch (JSONException e) {
            GLog.e(TAG, e.getLocalizedMessage(), e);
        }
    }

    public static void setModuleConfig(String moduleConfig) {
        try {
            // On a JSONException the previous sModuleConfig is kept and the error is only logged.
            AppConfig.sModuleConfig = JSONObject.parseObject(moduleConfig);
        } catch (JSONException e) {
            GLog.e(TAG, e.getLocalizedMessage(), e);
        }
    }

}
