/*
 * Exposes WlSdkHelper to script code through UniModule. Each annotated method unpacks its JSON
 * argument into plain strings, or a Bundle, and passes them to the matching helper method.
 */
package com.valmeza.wl;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

public class WlSdkUniWrapper extends UniModule {
    private static String TAG = "WlSdkUniWrapper";

    /**
     * uiThread = false lets this call run off the main thread; only startUrl and wlSdkInit ask for
     * the UI thread.
     */
    @UniJSMethod(uiThread = false)
    public void clearCookies() {
        Log.i(TAG, "clearCookies start");
        WlSdkHelper.clearCookies();
    }

    @UniJSMethod(uiThread = false)
    public void registerAccountProvider(JSONObject object) {
        Log.i(TAG, "registerAccountProvider start");
        // Reads the keys "name" and "identityNum", and an absent key is passed on as null.
        final String name = object.getString("name");
        String identityNum = object.getString("identityNum");
        WlSdkHelper.registerAccountProvider(name, identityNum);
    }

    @UniJSMethod(uiThread = false)
    public void setUA(JSONObject object) {
        Log.i(TAG, "setUA start");
        final String customUA = object.getString("UA");
        WlSdkHelper.setUA(customUA);
    }

    @UniJSMethod(uiThread = true)
    public void startUrl(JSONObject object) {
        Log.i(TAG, "startUrl start");
        Context context = mUniSDKInstance.getContext();
        String url = object.getString("url");
        Bundle bundle = new Bundle();
        // Entries are copied only when a "bundle" key exists. Each value is read with getString,
        // so e.g. {"id": 5} arrives as the string "5".
        if (object.containsKey("bundle")) {
            JSONObject tempBundle = object.getJSONObject("bundle");
            for (String key : tempBundle.keySet()) {
                String value = tempBundle.getString(key);
                bundle.putString(key, value);
                Log.i(TAG, "get bundle config, " + key + " :" + value);
            }
        }

        WlSdkHelper.startUrl(url, bundle, context);
    }

    @UniJSMethod(uiThread = true)
    public void wlSdkInit() {
        Log.i(TAG, "init start");
        // Uses the Context of the instance that made the call.
        WlSdkHelper.init(mUniSDKInstance.getContext());
    }

}
