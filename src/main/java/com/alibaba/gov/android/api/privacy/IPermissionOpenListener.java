/*
 * Outcome of openPermissionBySettingPage: opened or rejected, with no details.
 */
package com.alibaba.gov.android.api.privacy;

public interface IPermissionOpenListener {

    void onPermissionOpened();

    void onPermissionReject();
}
