/*
 * Factory for page instances, either with an explicit configuration or without one.
 */
package com.alibaba.android.tesseract.core.instance;

import android.content.Context;

/**
 * Tesseract 服务：创建页面实例
 */
public interface ITesseract {
    ITesseractInstance createInstance(Context context);

    ITesseractInstance createInstance(Context context, TesseractInstanceConfig config);
}
