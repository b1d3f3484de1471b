/*
 * Loads the global theme JSON once and caches it in a lazily created singleton. The source is the
 * config value under the registered name, falling back to the asset file named after it plus
 * .json.
 */
package com.alibaba.android.tesseract.core.theme;

import android.text.TextUtils;

import com.alibaba.android.tesseract.core.utils.ConfigUtils;
import com.alibaba.android.tesseract.core.utils.FileUtils;
import com.alibaba.android.tesseract.core.utils.LogUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.gov.android.foundation.ApplicationAgent;

/**
 * 主题引擎
 * 1. 根据业务方的配置注册主题文件名
 * 2. 根据主题文件名获取本地主题数据
 * 3. 围绕本地主题文件的读取，解析，缓存等操作扩展功能
 */
public class ThemeEngine {
    /**
     * 默认主题配置 json 文件名
     */
    private static final String DEFAULT_CONFIG_THEME = "app_theme";

    private String mConfigThemeName = DEFAULT_CONFIG_THEME;

    private JSONObject mGlobalCSS = null;

    private static final String TAG = "ThemeEngine";

    private static ThemeEngine INSTANCE;

    private ThemeEngine() {

    }

    public static ThemeEngine getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ThemeEngine();
        }
        return INSTANCE;
    }

    /**
     * A missing or unparseable source yields an empty JSONObject; for example, the name app_theme
     * with no config value reads the asset app_theme.json.
     */
    private JSONObject parseGlobalCSS() {
        JSONObject configJSON = new JSONObject();
        String config = ConfigUtils.getConfig(mConfigThemeName);
        if (TextUtils.isEmpty(config)) {
            config = FileUtils.getAssertFile(ApplicationAgent.getApplication(), mConfigThemeName + ".json");
        }
        if (!TextUtils.isEmpty(config)) {
            try {
                configJSON = JSONObject.parseObject(config);
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage());
            }
        }
        return configJSON;
    }

    /**
     * 返回全局的 css 主题
     *
     * @return
     */
    public JSONObject getGlobalCSS() {
        if (mGlobalCSS == null) {
            mGlobalCSS = parseGlobalCSS();
        }
        return mGlobalCSS;
    }

    /**
     * Only affects loading while the cache is empty; after the first getGlobalCSS the cached theme
     * is kept.
     */
    public void registerConfigName(String themeName) {
        mConfigThemeName = themeName;
    }
}
