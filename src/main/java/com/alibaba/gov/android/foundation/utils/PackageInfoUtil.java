/*
 * Reads the app's package name, visible label and launcher icon from the Application held by
 * ApplicationAgent, so every call needs that Application injected first.
 */
package com.alibaba.gov.android.foundation.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.alibaba.gov.android.foundation.ApplicationAgent;

/**
 * Facts about the running app, read from the injected Application.
 */
public class PackageInfoUtil {

    public static String getPackageName() {
        return ApplicationAgent.getApplication().getPackageName();
    }

    public static String getAppName() {
        ApplicationInfo info = ApplicationAgent.getApplication().getApplicationInfo();
        // loadLabel returns a CharSequence, and String.valueOf turns it into its plain text.
        return String.valueOf(info.loadLabel(ApplicationAgent.getApplication().getPackageManager()));
    }

    public static Drawable getAppIcon() {
        PackageManager pm = ApplicationAgent.getApplication().getPackageManager();
        return ApplicationAgent.getApplication().getApplicationInfo().loadIcon(pm);
    }
}
