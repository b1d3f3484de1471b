// Stand-in for the CCB bank SDK's host listener (bank vendor SDK, not served): set-up outcome,
// the H5 pages' results and the pages' requests for other SDKs (OCR and the like).
package com.ccbsdk.api;

import java.util.Map;

public interface SDKInitListener {
    void onSuccess(String result);

    void onFailed(String result);

    void onReceiveH5Result(String result);

    void invokeOtherSDKWithHandle(String scnId, String params, ResponseThirdSDKListener listener);

    void invokeOtherSDKWithHandle(String scnIdFromSDK, String scnId, String params, Map map);
}
