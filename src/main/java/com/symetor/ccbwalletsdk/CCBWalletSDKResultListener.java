package com.symetor.ccbwalletsdk;

/**
 * Receives the result of a wallet SDK request (an OCR capture) as a JSON string.
 */
public interface CCBWalletSDKResultListener {
    void onResult(String result);
}
