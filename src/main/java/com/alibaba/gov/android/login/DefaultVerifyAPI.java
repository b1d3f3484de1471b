/*
 * Implements account-password and face-token verification by sending each request through the HTTP
 * service from the service registry. Each request runs on the RxJava I/O scheduler, and its
 * outcome is delivered on the Android main thread. Both methods have the same shape: the response
 * body is parsed with fastjson and passed to onSuccess, and any error becomes onFail carrying its
 * localized message.
 */
package com.alibaba.gov.android.login;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.gov.android.api.login.IVerifyAPI;
import com.alibaba.gov.android.api.network.IZWHttpService;
import com.alibaba.gov.android.login.api.ZWThirdVerifyByAccountPWApi;
import com.alibaba.gov.android.login.api.ZWThirdVerifyByFaceApi;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DefaultVerifyAPI implements IVerifyAPI {



    /**
     * 账号密码校验
     */
    @Override
    public void verifyByAccount(String account, String pwd, final IVerifyAPICallback callback) {

        IZWHttpService iZWHttpService = ServiceManager.getInstance().getService(IZWHttpService.class.getName());

        iZWHttpService.execute(new ZWThirdVerifyByAccountPWApi(account, pwd))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The raw result string is parsed as generic JSON and cast to JSONObject, and
                    // the callback receives it without any check of a success flag.
                    JSONObject jsonObject = (JSONObject) JSONObject.parse(response.getResult());
                    callback.onSuccess(jsonObject);
                }, throwable -> {
                    // The localized message fills the first two arguments, and the third argument
                    // is always null on this path.
                    callback.onFail(throwable.getLocalizedMessage(), throwable.getLocalizedMessage(), null);
                });
    }

    @Override
    public void verifyByFace(String authtoken, final IVerifyAPICallback callback) {
        IZWHttpService iZWHttpService = ServiceManager.getInstance().getService(IZWHttpService.class.getName());

        iZWHttpService.execute(new ZWThirdVerifyByFaceApi(authtoken))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    JSONObject jsonObject = (JSONObject) JSONObject.parse(response.getResult());
                    callback.onSuccess(jsonObject);
                }, throwable -> {
                    callback.onFail(throwable.getLocalizedMessage(), throwable.getLocalizedMessage(), null);
                });
    }


}
