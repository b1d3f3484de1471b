/*
 * Answers whether runtime permissions, the overlay permission and location are currently on.
 * PermissionActivity asks before it opens anything, and OpenSettingPageHelper asks after a
 * settings screen returns. Overlay checks choose their method by API level, and failures inside
 * the reflective or probing checks are logged and read as not granted.
 */
package com.alibaba.gov.android.privacy.service.permission.helper;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.alibaba.gov.android.foundation.utils.GLog;
import com.alibaba.gov.android.foundation.utils.LocationUtil;

import java.lang.reflect.Method;

/**
 * 类描述：权限Helper类
 */
public class PermissionHelper {

    /**
     * Returns true only if every listed permission is granted; an empty array gives true because
     * the loop never runs.
     */
    public static boolean checkPermissionGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    public static boolean hasAlertWindowPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        } else {
            return hasAlertWindowPermissionBelowMarshmallow(context);
        }
    }

    private static boolean hasAlertWindowPermissionBelowMarshmallow(Context context) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Class c = AppOpsManager.class;
            // checkOp is looked up by reflection with an int op, int uid and String package
            // signature; a missing method or a failed call lands in the catch and gives false.
            Method method = c.getMethod("checkOp", int.class, int.class, String.class);
            // 24: hidden AppOpsManager op code for SYSTEM_ALERT_WINDOW
            Integer obj = (Integer) method.invoke(manager, 24,
                    Binder.getCallingUid(), context.getApplicationContext().getPackageName());
            if (obj == null) {
                return false;
            }

            // Only MODE_ALLOWED counts as granted; any other mode reads as not granted.
            return obj == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            GLog.e("hasPermissionBelowMarshmallow e:" + e.toString());
            return false;
        }
    }

    /**
     * Tests the permission by adding a zero-size, transparent overlay window that takes no focus
     * or touch, then removing it at once. addView throws when overlays are not allowed, so
     * reaching return true means the add succeeded.
     */
    private static boolean hasAlertWindowPermissionForO(final Context context) {
        try {
            WindowManager mgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (mgr == null) {
                return false;
            }
            final View viewToAdd = new View(context);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    0, 0, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSPARENT);
            viewToAdd.setLayoutParams(params);

            mgr.addView(viewToAdd, params);
            mgr.removeView(viewToAdd);
            return true;
        } catch (Exception e) {
            GLog.e("hasPermissionForO e:" + e.toString());
            return false;
        }
    }

    public static boolean hasAlertWindowPermissionOnActivityResult(Context context) {
        // This branch matches API 26 exactly, where the result comes from the window probe instead
        // of canDrawOverlays; every later level takes the next branch.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return hasAlertWindowPermissionForO(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        } else {
            return hasAlertWindowPermissionBelowMarshmallow(context);
        }
    }

    public static boolean isLocationEnabled(Context context) {
        return LocationUtil.isLocationEnabled(context);
    }
}
