/*
 * Implements the permission service by storing the caller's listener in a static field of
 * PrivacyServiceHelper and then handing off to PermissionActivity, which reads that field when it
 * reports. Only one listener of each kind is held, so a newer call replaces the listener of any
 * request still in progress.
 */
package com.alibaba.gov.android.privacy.service.permission;

import android.content.Context;

import com.alibaba.gov.android.api.privacy.IPermissionCallback;
import com.alibaba.gov.android.api.privacy.IPermissionOpenListener;
import com.alibaba.gov.android.api.privacy.IPermissionService;
import com.alibaba.gov.android.api.privacy.ISettingDetailOpenListener;
import com.alibaba.gov.android.foundation.utils.GLog;
import com.alibaba.gov.android.privacy.service.permission.helper.PrivacyServiceHelper;

/**
 * 类描述：IPermissionService实现类
 */
public class PermissionServiceImpl implements IPermissionService {

    private static final String TAG = "IPermissionService";

    @Override
    public void openPermissionBySettingPage(Context context, String permission, IPermissionOpenListener listener) {
        GLog.i(TAG, "request permission: " + permission);
        PrivacyServiceHelper.sPermissionOpenListener = listener;
        PermissionActivity.requestOpenSettingPage(context, permission);
    }

    @Override
    public void openSettingDetailPage(Context context, ISettingDetailOpenListener listener) {
        PrivacyServiceHelper.sSettingDetailOpenListener = listener;
        PermissionActivity.requestSettingDetailPage(context);
    }

    @Override
    public void requestPermissions(Context context, String[] permissions, IPermissionCallback callback) {
        // The callback is set before the request because request can call onPermissionGranted
        // synchronously when nothing is missing.
        PrivacyServiceHelper.sPermissionCallback = callback;
        PermissionActivity.request(context, permissions);
    }
}
