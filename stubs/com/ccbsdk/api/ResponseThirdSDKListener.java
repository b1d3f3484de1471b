// Stand-in for the CCB bank SDK's answer channel for work it asks the host to do (bank vendor
// SDK, not served).
package com.ccbsdk.api;

public interface ResponseThirdSDKListener {
    void onRespSDKWithHandle(String result);
}
