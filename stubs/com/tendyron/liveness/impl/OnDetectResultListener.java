// Stand-in for the Tendyron liveness SDK's result listener (vendor SDK with native libraries,
// not served). Codes are ActivityUtils.getLivessCode strings.
package com.tendyron.liveness.impl;

public interface OnDetectResultListener {
    void onImageBack(byte[] originImages, String resultImages, String originBase64);

    void onDetectError(boolean timeout, String code, String originBase64);

    void onDetectResult(String code, String message);
}
