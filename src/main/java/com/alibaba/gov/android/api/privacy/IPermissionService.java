/*
 * Requests runtime permissions with a callback, or sends the user to a settings page for one
 * permission or to the detail page; each call reports through its own listener.
 */
package com.alibaba.gov.android.api.privacy;

import android.content.Context;

public interface IPermissionService {

    void requestPermissions(Context context, String[] permissions, IPermissionCallback callback);

    void openPermissionBySettingPage(Context context, String permission, IPermissionOpenListener listener);

    void openSettingDetailPage(Context context, ISettingDetailOpenListener listener);
}
