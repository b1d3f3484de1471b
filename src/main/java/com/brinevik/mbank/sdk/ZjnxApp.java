/*
 * The debug and cache settings are held in this lazily created singleton until init() copies them
 * into H5BaseApp's static flags. A setter called after init() therefore has no effect until init()
 * runs again.
 */
package com.brinevik.mbank.sdk;

import android.app.Activity;

import com.brinevik.mobile.biz.h5.util.H5BaseApp;

/**
 * The bank SDK's app-wide settings; init() applies them to the H5 container.
 */
public class ZjnxApp {
    private static ZjnxApp instance;
    private boolean debug;
    private boolean useH5Cache;

    /**
     * Synchronized so that two threads calling it together still share one instance.
     */
    public static synchronized ZjnxApp getInstance(Activity activity) {
        if (instance == null) {
            instance = new ZjnxApp();
        }
        return instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setUseH5Cache(boolean useH5Cache) {
        this.useH5Cache = useH5Cache;
    }

    public void init() {
        H5BaseApp.isDebug = debug;
        H5BaseApp.useH5Cache = useH5Cache;
    }
}
