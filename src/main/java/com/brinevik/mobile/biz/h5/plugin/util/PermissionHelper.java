/*
 * Static runtime-permission gate: runOnPermissionGranted runs the granted action at once when
 * every permission is already held. Otherwise it stores both actions and asks the system. The
 * hosting activity must forward its onRequestPermissionsResult here, which picks one of the stored
 * pair and clears both. Only one pending pair is kept, so a new request replaces the stored
 * actions.
 */
package com.brinevik.mobile.biz.h5.plugin.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions: runs one action once the permissions are granted, another when refused.
 */
public class PermissionHelper {
    private static final int REQUEST_CODE = 0x5048;
    private static Runnable pendingGranted;
    private static Runnable pendingDenied;

    public static boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void runOnPermissionGranted(Activity activity, Runnable granted, Runnable denied, String... permissions) {
        for (String permission : permissions) {
            if (!isPermissionGranted(activity, permission)) {
                // Once the first missing permission is found, the whole list is requested, not
                // just that one.
                pendingGranted = granted;
                pendingDenied = denied;
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
                return;
            }
        }
        granted.run();
    }

    /** The activity hands on its permission results here. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pendingGranted == null) {
            return;
        }
        // An empty result array counts as refused; e.g. results {GRANTED, DENIED} give false and
        // run the denied action.
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            allGranted &= result == PackageManager.PERMISSION_GRANTED;
        }
        Runnable next = allGranted ? pendingGranted : pendingDenied;
        // Cleared before running, so an action that starts a new request keeps the actions it has
        // just stored.
        pendingGranted = null;
        pendingDenied = null;
        if (next != null) {
            next.run();
        }
    }
}
