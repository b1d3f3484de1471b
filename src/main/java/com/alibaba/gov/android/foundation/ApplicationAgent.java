/*
 * Holds the process Application in a static field for global access. injectApplication must run
 * before getApplication returns non-null. It also registers ActivityManager's activity lifecycle
 * callbacks on that application.
 */
package com.alibaba.gov.android.foundation;

import android.app.Application;

import com.alibaba.gov.android.foundation.manager.ActivityManager;

public class ApplicationAgent {

    private static Application sApplication;

    public static Application getApplication() {
        return sApplication;
    }

    public static void injectApplication(Application application) {
        sApplication = application;
        registerActivityLifecycleCallback(application);
    }

    private static void registerActivityLifecycleCallback(Application application) {
        ActivityManager.getInstance().registerActivityLifecycleCallbacks(application);
    }
}
