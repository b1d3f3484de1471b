// Stand-in for DinamicX's (Taobao template engine) engine: keeps the global config that initialize() is given.
package com.taobao.android.dinamicx;

import android.content.Context;

public class DinamicXEngine {
    private static DXGlobalInitConfig sConfig;

    public static void initialize(Context context, DXGlobalInitConfig config) {
        sConfig = config;
    }

    public static IDXWebImageInterface getWebImageInterface() {
        return sConfig == null ? null : sConfig.webImageInterface;
    }
}
