/*
 * Share outcome: success, or failure with only a message.
 */
package com.alibaba.gov.android.api.share;

public interface IShareCallback {
    void onSuccess();

    void onError(String errorMsg);
}
