/*
 * onPermissionGranted takes no argument, while the other two callbacks name one permission.
 */
package com.alibaba.gov.android.api.privacy;

public interface IPermissionCallback {

    void onPermissionGranted();

    void onPermissionReject(String permission);

    void shouldShowRational(String permission);
}
