// Stand-in for the Weex host's page instance (Weex SDK, not served): only what the plug-in
// modules call. The start command's host part creates it around the open activity.
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {
    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
