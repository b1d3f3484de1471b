/*
 * Provides one shared manager whose first construction sets up the DinamicX engine, then hands out
 * page instances by delegating to TesseractInstance.createInstance with or without a config.
 */
package com.alibaba.android.tesseract.core.instance;

import android.content.Context;

import com.alibaba.android.tesseract.core.dx.view.DxImageViewImpl;
import com.alibaba.android.tesseract.core.utils.DebugUtils;
import com.taobao.android.dinamicx.DXGlobalInitConfig;
import com.taobao.android.dinamicx.DinamicXEngine;

/**
 * Tesseract 管理器
 *
 */
public final class TesseractManager implements ITesseract {
    private static TesseractManager mManagerInstance;

    private TesseractManager(Context context) {
        initDxEngine(context);
    }

    /**
     * Only the context passed on the first call reaches the engine setup; later calls return the
     * cached manager and ignore their context.
     */
    public static TesseractManager getInstance(Context context) {
        if (mManagerInstance == null) {
            mManagerInstance = new TesseractManager(context);
        }
        return mManagerInstance;
    }

    /**
     * Debug mode follows whether the app is debuggable, and web images load through
     * DxImageViewImpl.
     */
    private void initDxEngine(Context context) {
        DXGlobalInitConfig.Builder builder = new DXGlobalInitConfig.Builder();
        builder.withDebug(DebugUtils.isDebuggable(context));
        builder.withWebImageInterface(new DxImageViewImpl());
        DinamicXEngine.initialize(context, builder.build());
    }

    @Override
    public ITesseractInstance createInstance(Context context) {
        return TesseractInstance.createInstance(context, null);
    }

    @Override
    public ITesseractInstance createInstance(Context context, TesseractInstanceConfig config) {
        return TesseractInstance.createInstance(context, config);
    }
}
