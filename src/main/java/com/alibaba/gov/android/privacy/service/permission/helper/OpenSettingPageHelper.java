/*
 * Opens Android settings screens for permission-like keys that cannot be requested at runtime,
 * then interprets what comes back. A key is either the overlay permission name or a settings
 * action. getReqCode turns the key into a request code, and openSettingPage starts the matching
 * screen for a result from PermissionActivity. When that activity gets onActivityResult,
 * processResultAfterOpenSettingPage uses the code to pick which state to re-check and which
 * PrivacyServiceHelper listener to notify. checkPermissionGrantedInSettingPage lets callers skip
 * the screen when the state is already on.
 */
package com.alibaba.gov.android.privacy.service.permission.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.alibaba.gov.android.foundation.utils.PackageInfoUtil;

/**
 * 类描述：权限设置页打开Helper类
 */
public class OpenSettingPageHelper {

    private static final String TAG = OpenSettingPageHelper.class.getName();

    /**
     * These codes differ from each other and from the runtime request code 100, so the code alone
     * identifies which screen is returning.
     */
    private static final int REQUEST_CODE_OPEN_ALERT_WINDOW_PERMISSION = 101;
    private static final int REQUEST_CODE_OPEN_LOCATION_INFO_PERMISSION = 102;
    private static final int REQUEST_CODE_OPEN_NOTIFICATION_PERMISSION = 103;
    private static final int REQUEST_CODE_OPEN_SETTING_DETAILS_PERMISSION = 104;

    /**
     * Callers reject null or empty keys before this, since the first two comparisons call equals
     * on the key itself. The app detail action and any unknown key give false.
     */
    public static boolean checkPermissionGrantedInSettingPage(Context context, String permission) {
        if (permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            return PermissionHelper.hasAlertWindowPermission(context);
        } else if (permission.equals(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) {
            return PermissionHelper.isLocationEnabled(context);
        } else if (Settings.ACTION_APP_NOTIFICATION_SETTINGS.equals(permission)) {
            return NotificationPermissionHelper.notificationEnabled();
        }

        return false;
    }

    /**
     * The returned code decides the check made on return; for example, SYSTEM_ALERT_WINDOW gives
     * 101, which leads to the overlay check. An unknown key gives 0, which
     * processResultAfterOpenSettingPage ignores.
     */
    private static int getReqCode(String requestCode) {
        switch (requestCode) {
            case Manifest.permission.SYSTEM_ALERT_WINDOW:
                return REQUEST_CODE_OPEN_ALERT_WINDOW_PERMISSION;

            case Settings.ACTION_LOCATION_SOURCE_SETTINGS:
                return REQUEST_CODE_OPEN_LOCATION_INFO_PERMISSION;

            case Settings.ACTION_APP_NOTIFICATION_SETTINGS:
                return REQUEST_CODE_OPEN_NOTIFICATION_PERMISSION;

            case Settings.ACTION_APPLICATION_DETAILS_SETTINGS:
                return REQUEST_CODE_OPEN_SETTING_DETAILS_PERMISSION;

            default:
                return 0;
        }
    }

    /**
     * The package URI, or for the notification screen the package extra (that screen handles no
     * URI), points the settings screen at this app's own entry.
     */
    private static void openSettingDetailPage(Activity activity, String action, int reqCode) {
        Intent intent = new Intent();
        intent.setAction(action);
        if (Settings.ACTION_APP_NOTIFICATION_SETTINGS.equals(action)) {
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, PackageInfoUtil.getPackageName());
        } else {
            intent.setData(Uri.fromParts("package", PackageInfoUtil.getPackageName(), null));
        }

        // Starting the screen for a result makes it return to PermissionActivity.onActivityResult,
        // which is how processResultAfterOpenSettingPage is reached.
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * Alert-window, notification and app-detail keys open this app's own entry, while the
     * location key opens the system location screen without one. Any other value opens nothing.
     */
    public static void openSettingPage(Activity activity, String permission) {
        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)
                || Settings.ACTION_APP_NOTIFICATION_SETTINGS.equals(permission)
                || Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(permission)) {
            // The overlay permission's screen has an action of its own; the permission name is none.
            openSettingDetailPage(activity, Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)
                    ? Settings.ACTION_MANAGE_OVERLAY_PERMISSION : permission, getReqCode(permission));
        }
        // The key tested here differs from those above, so at most one of the two branches runs
        // per call.
        if (Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(permission)) {
            startActivityForResult(activity, permission);
        }
    }

    /**
     * The result code from the settings screen is not used; the state is re-read instead. Alert
     * window, location and notification report to sPermissionOpenListener, and the detail page to
     * sSettingDetailOpenListener.
     */
    public static void processResultAfterOpenSettingPage(Activity activity, int requestCode) {
        if (requestCode == REQUEST_CODE_OPEN_ALERT_WINDOW_PERMISSION) {
            if (PermissionHelper.hasAlertWindowPermissionOnActivityResult(activity)) {
                PrivacyServiceHelper.sPermissionOpenListener.onPermissionOpened();
            } else {
                PrivacyServiceHelper.sPermissionOpenListener.onPermissionReject();
            }
        } else if (requestCode == REQUEST_CODE_OPEN_LOCATION_INFO_PERMISSION) {
            if (PermissionHelper.isLocationEnabled(activity)) {
                PrivacyServiceHelper.sPermissionOpenListener.onPermissionOpened();
            } else {
                PrivacyServiceHelper.sPermissionOpenListener.onPermissionReject();
            }
        } else if (requestCode == REQUEST_CODE_OPEN_NOTIFICATION_PERMISSION) {
            if (NotificationPermissionHelper.notificationEnabled()) {
                PrivacyServiceHelper.sPermissionOpenListener.onPermissionOpened();
            } else {
                PrivacyServiceHelper.sPermissionOpenListener.onPermissionReject();
            }
        } else if (requestCode == REQUEST_CODE_OPEN_SETTING_DETAILS_PERMISSION) {
            // The detail page reports only that it closed, with no granted or rejected state.
            PrivacyServiceHelper.sSettingDetailOpenListener.onSettingPageClosed();
        }
    }

    private static void startActivityForResult(Activity activity, String permission) {
        // The key itself is the action string; for the location key this starts the system
        // location screen with request code 102.
        Intent intent = new Intent(permission);
        activity.startActivityForResult(intent, getReqCode(permission));
    }
}
