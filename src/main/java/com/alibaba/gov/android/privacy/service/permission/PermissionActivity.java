/*
 * Runs every permission flow in a short-lived activity, since runtime requests and settings
 * screens opened for a result both need an Activity. The static entry points check the current
 * state first and, if more is needed, launch this activity with extras. onCreate and onNewIntent
 * pass those extras to checkPermission, which either opens a settings screen through
 * OpenSettingPageHelper or requests runtime permissions. Outcomes go out through static callbacks
 * in PrivacyServiceHelper, which must be set before any entry point is called, and the activity
 * finishes after handling a result.
 */
package com.alibaba.gov.android.privacy.service.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.gov.android.foundation.utils.GLog;
import com.alibaba.gov.android.privacy.service.permission.helper.OpenSettingPageHelper;
import com.alibaba.gov.android.privacy.service.permission.helper.PermissionHelper;
import com.alibaba.gov.android.privacy.service.permission.helper.PrivacyServiceHelper;

/**
 * 类描述：统一申请权限Activity
 */
public class PermissionActivity extends Activity {

    private static final String TAG = PermissionActivity.class.getName();

    private static final String KEY_PERMISSIONS = "permissions";
    private static final String KEY_SHOULD_OPEN_SETTING_PAGE = "key_should_open_setting_page";
    private static final String KEY_OPEN_SETTING_DETAIL_PAGE = "key_open_setting_detail_page";

    /**
     * Results with any other request code fall to the default branch and are not handled.
     */
    private static final int REQUEST_CODE_COMMON_PERMISSION = 100;

    /**
     * The detail-page flag is checked first and wins over the other extras; a settings-page
     * request reads only permissions[0], since requestOpenSettingPage packs a single key.
     */
    private void checkPermission() {
        boolean shouldOpenSettingDetail = getIntent().getBooleanExtra(KEY_OPEN_SETTING_DETAIL_PAGE, false);
        if (shouldOpenSettingDetail) {
            OpenSettingPageHelper.openSettingPage(this, Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            return;
        }

        String[] permissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
        if (permissions == null || permissions.length == 0) {
            GLog.i(TAG, "permission is empty");
            return;
        }

        boolean shouldOpenSettingPage = getIntent().getBooleanExtra(KEY_SHOULD_OPEN_SETTING_PAGE, false);
        if (shouldOpenSettingPage) {
            OpenSettingPageHelper.openSettingPage(this, permissions[0]);
        } else {
            // Runtime requests exist only from API 23, so below that level no request is made
            // here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissions, REQUEST_CODE_COMMON_PERMISSION);
            }
        }
    }

    /**
     * Counts grants in order and stops at the first denied permission, reporting only that one:
     * through shouldShowRational when its rationale flag is true, and onPermissionReject
     * otherwise. For example, results of granted, denied, denied give a grantedCount of 1, one
     * report for the second permission, and no onPermissionGranted.
     */
    private void onRequestPermissionsResult(String[] permissions, int[] grantResults, boolean[] shouldShowRational) {
        int grantedCount = 0;
        for (int i = 0, length = permissions.length; i < length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedCount++;
            } else {
                if (shouldShowRational[i]) {
                    PrivacyServiceHelper.sPermissionCallback.shouldShowRational(permissions[i]);
                } else {
                    PrivacyServiceHelper.sPermissionCallback.onPermissionReject(permissions[i]);
                }
                break;
            }
        }

        // An interrupted request delivers empty arrays, which grant nothing.
        if (permissions.length > 0 && grantedCount == permissions.length) {
            PrivacyServiceHelper.sPermissionCallback.onPermissionGranted();
        }

        finish();
    }

    public static void request(Context context, String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            GLog.e(TAG, "permission is empty");
            return;
        }

        // When every permission is already granted, the callback fires synchronously and no
        // activity is started.
        if (PermissionHelper.checkPermissionGranted(context, permissions)) {
            PrivacyServiceHelper.sPermissionCallback.onPermissionGranted();
        } else {
            requestPermissionsInternal(context, permissions, false);
        }
    }

    public static void requestOpenSettingPage(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) {
            GLog.e(TAG, "permission is empty");
            return;
        }

        // Keys this check does not know, such as the app detail action, read as not granted, so
        // the activity is launched for them.
        boolean isGranted = OpenSettingPageHelper.checkPermissionGrantedInSettingPage(context, permission);
        if (isGranted) {
            PrivacyServiceHelper.sPermissionOpenListener.onPermissionOpened();
        } else {
            requestPermissionsInternal(context, new String[]{permission}, true);
        }
    }

    private static void requestPermissionsInternal(Context context, String[] permissions, boolean shouldOpenSettingPage) {
        Intent launchIntent = new Intent(context, PermissionActivity.class);
        launchIntent.putExtra(KEY_PERMISSIONS, permissions);
        launchIntent.putExtra(KEY_SHOULD_OPEN_SETTING_PAGE, shouldOpenSettingPage);
        startActivity(context, launchIntent);
    }

    public static void requestSettingDetailPage(Context context) {
        // This intent carries no permissions extra, and checkPermission returns on the detail flag
        // before it would look for one.
        Intent launchIntent = new Intent(context, PermissionActivity.class);
        launchIntent.putExtra(KEY_OPEN_SETTING_DETAIL_PAGE, true);
        startActivity(context, launchIntent);
    }

    private static void startActivity(Context context, Intent launchIntent) {
        // Callers may pass the Application, which can start an activity only in a new task.
        if (!(context instanceof Activity)) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(launchIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OpenSettingPageHelper.processResultAfterOpenSettingPage(this, requestCode);
        finish();  //任意情况均关闭Activity
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkPermission();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the first launch's intent and
        // checkPermission would act on its stale extras.
        setIntent(intent);
        checkPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_COMMON_PERMISSION:
                // Each flag is read after the request returns: true after a denial without the
                // choice not to be asked again, and false after such a permanent denial. This flag
                // picks the callback in the private overload.
                boolean[] shouldShowRequestPermissionRationale = new boolean[permissions.length];
                for (int i = 0; i < permissions.length; i++) {
                    shouldShowRequestPermissionRationale[i] = shouldShowRequestPermissionRationale(permissions[i]);
                }
                onRequestPermissionsResult(permissions, grantResults, shouldShowRequestPermissionRationale);
                break;

            default:
                break;
        }
    }
}
