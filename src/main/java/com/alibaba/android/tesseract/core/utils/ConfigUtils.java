/*
 * Thin wrapper that returns AppConfig's string value for the given key.
 */
package com.alibaba.android.tesseract.core.utils;

import com.alibaba.gov.android.common.config.AppConfig;

/**
 * 读取框架配置（gov_config）中的一项，返回其文本
 */
public class ConfigUtils {
    public static String getConfig(String key) {
        return AppConfig.getString(key);
    }
}
