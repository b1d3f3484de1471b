// Stand-in for the uni-app host's page instance (io.dcloud uni-app SDK, not served): only what
// the plug-in modules call. The start command's host part creates it around the open activity.
package io.dcloud.feature.uniapp;

import android.content.Context;

public class UniSDKInstance {
    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
