/*
 * Receives the user's answer to the privacy tip: agree or disagree.
 */
package com.alibaba.gov.android.api.privacy;

public interface IPrivacyCallback {

    void onAgree();

    void onDisagree();
}
