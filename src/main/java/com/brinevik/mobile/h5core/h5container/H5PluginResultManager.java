package com.brinevik.mobile.h5core.h5container;

import android.content.Intent;

/**
 * Hands activity results to the H5 plugin that started the activity. The plugins here (the page
 * title plugins) start none; the container's own file chooser gets its result in the fragment.
 */
public class H5PluginResultManager {
    private static final H5PluginResultManager INSTANCE = new H5PluginResultManager();

    public static H5PluginResultManager getInstance() {
        return INSTANCE;
    }

    public void dispatchResult(int requestCode, int resultCode, Intent data) {
    }
}
