/*
 * Reports whether notifications are enabled for this app by asking NotificationManagerCompat with
 * the application context, so no Activity is needed.
 */
package com.alibaba.gov.android.privacy.service.permission.helper;

import androidx.core.app.NotificationManagerCompat;

import com.alibaba.gov.android.foundation.ApplicationAgent;

/**
 * Whether the user lets this app post notifications.
 */
public class NotificationPermissionHelper {

    public static boolean notificationEnabled() {
        return NotificationManagerCompat.from(ApplicationAgent.getApplication()).areNotificationsEnabled();
    }
}
