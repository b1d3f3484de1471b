/*
 * Callback for a parse: the parsed JSON object on success, or an error message.
 */
package com.alibaba.gov.android.eppbkit;

import com.alibaba.fastjson.JSONObject;

public interface IEPPBKitParseCallback {
    void onSuccess(JSONObject data);

    void onError(String msg);
}
