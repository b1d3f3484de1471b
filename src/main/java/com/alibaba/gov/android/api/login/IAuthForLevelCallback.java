/*
 * Callback for authForLevel: either a boolean outcome or an error code and message.
 */
package com.alibaba.gov.android.api.login;

public interface IAuthForLevelCallback {
    void onSuccess(boolean success);

    void onError(String errorCode, String errorMsg);
}
