package com.alibaba.android.tesseract.core.instance;

import android.graphics.Color;

/**
 * Tesseract 初始化配置
 */
public class TesseractInstanceConfig {
    /**
     * 是否设置为Gzip 请求
     *
     * @param isGzip 值为 true= 使用 gzip 方式请求数据
     * @return TesseractInstanceConfig
     */
    public TesseractInstanceConfig gzip(boolean isGzip) {
        // Each setter returns this, so calls can be chained on one config object.
        mGzip = isGzip;
        return this;
    }

    /**
     * 设置背景色
     *
     * @param backgroundColor 背景色
     * @return TesseractInstanceConfig
     */
    public TesseractInstanceConfig backgroundColor(int backgroundColor) {
        mBgColor = backgroundColor;
        return this;
    }

    /**
     * 设置 Tesseract Page name
     *
     * @param pageName Page name
     * @return TesseractInstanceConfig
     */
    public TesseractInstanceConfig pageName(String pageName) {
        mPageName = pageName;
        return this;
    }

    /**
     * 设置是否需要登陆
     *
     * @param needLogin true 需要登陆
     * @return TesseractInstanceConfig
     */
    public TesseractInstanceConfig requestNeedLogin(boolean needLogin) {
        mRequestNeedLogin = needLogin;
        return this;
    }

    public boolean isRequestNeedLogin() {
        return mRequestNeedLogin;
    }

    /**
     * 渲染失败时，是否显示Alert提醒用户
     *
     * @param useAlert true 显示 Alert
     * @return TesseractInstanceConfig
     */
    public TesseractInstanceConfig useRenderErrorAlert(boolean useAlert) {
        this.mUseRenderErrorAlert = useAlert;
        return this;
    }

    public boolean isUseRenderErrorAlert() {
        return mUseRenderErrorAlert;
    }

    public int getBackgroundColor() {
        return mBgColor;
    }

    public boolean getGzip() {
        return mGzip;
    }

    public String getPageName() {
        return mPageName;
    }

    /**
     * No default, so getPageName() returns null until pageName() is called.
     */
    private String mPageName;
    private boolean mGzip = false;
    private boolean mRequestNeedLogin = false;
    private boolean mUseRenderErrorAlert = false;
    /**
     * Default background is opaque white. It is parsed once per config object, and
     * backgroundColor() replaces it.
     */
    private int mBgColor = Color.parseColor("#ffffff");

    /**
     * Starts at 0 with no bits set. setComponentDebugMark stores the flag exactly as given.
     */
    private int componentDebugMark = 0x0;

    public TesseractInstanceConfig setComponentDebugMark(int flag) {
        componentDebugMark = flag;
        return this;
    }

    public int getComponentDebugMark() {
        return componentDebugMark;
    }
}
