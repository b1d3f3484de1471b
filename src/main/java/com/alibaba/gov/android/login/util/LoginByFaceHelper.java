/*
 * Loads the user behind a token. getUserInfo sends ZWGetUserInfoApi on an IO thread, then on the
 * main thread stores the returned user in IUserManagerService before handing it to the optional
 * callback. Server failures and request errors both reach the callback as USER_INFO_FAIL.
 */
package com.alibaba.gov.android.login.util;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.gov.android.api.account.IUserManagerService;
import com.alibaba.gov.android.api.account.UserInfo;
import com.alibaba.gov.android.api.login.ILoginCallback;
import com.alibaba.gov.android.api.network.IZWHttpService;
import com.alibaba.gov.android.foundation.utils.GLog;
import com.alibaba.gov.android.login.api.ZWGetUserInfoApi;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LoginByFaceHelper {
    private static final String TAG = "LoginByFaceHelper";

    /**
     * Fetches the user of token from the server and stores it in IUserManagerService; the callback
     * (may be null) gets the user or the error.
     */
    public static void getUserInfo(String token, Activity activity, ILoginCallback callback) {
        IZWHttpService httpService = ServiceManager.getInstance().getService(IZWHttpService.class.getName());
        // With no HTTP service registered, the method returns at once and the callback is never
        // called.
        if (httpService == null) {
            return;
        }
        httpService.execute(new ZWGetUserInfoApi(token))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    JSONObject json = JSON.parseObject(response.getResult());
                    if (json == null || !json.getBooleanValue("success")) {
                        // A body that parses to null gives an empty message; otherwise the
                        // server's errorMsg is passed on.
                        String msg = json == null ? "" : json.getString("errorMsg");
                        if (callback != null) {
                            callback.onError("USER_INFO_FAIL", msg);
                        }
                        return;
                    }
                    UserInfo userInfo = json.getJSONObject("data").toJavaObject(UserInfo.class);
                    // The user is injected before the callback runs, so a callback that reads
                    // IUserManagerService already sees it. If that service is missing, the
                    // callback still gets the user.
                    IUserManagerService service = ServiceManager.getInstance().getService(IUserManagerService.class.getName());
                    if (service != null) {
                        service.injectUserInfo(userInfo);
                    }
                    if (callback != null) {
                        callback.onSuccess(userInfo);
                    }
                }, throwable -> {
                    // Errors from the request are logged, then reported with the throwable's
                    // message.
                    GLog.e(TAG, throwable.getMessage(), throwable);
                    if (callback != null) {
                        callback.onError("USER_INFO_FAIL", throwable.getMessage());
                    }
                });
    }
}
