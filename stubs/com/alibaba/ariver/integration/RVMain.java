// Stand-in for the mini-program container's app launcher (Alipay Ariver, not served): of the apps
// it knows only the built-in H5 app, which opens its start parameters' "url" in a page.
package com.alibaba.ariver.integration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class RVMain {
    static final String H5_APP_ID = "20000067";

    public static void startApp(Context context, String appId, Bundle startParams, Bundle sceneParams) {
        if (!RVInitializer.isInitialized()) {
            RVLogger.w("RVMain", "startApp before RVInitializer.init");
            return;
        }
        if (!H5_APP_ID.equals(appId)) {
            RVLogger.w("RVMain", "no app " + appId);
            return;
        }
        Intent intent = new Intent(context, RVPageActivity.class);
        if (startParams != null) {
            intent.putExtras(startParams);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        new Handler(Looper.getMainLooper()).post(() -> context.startActivity(intent));
    }
}
