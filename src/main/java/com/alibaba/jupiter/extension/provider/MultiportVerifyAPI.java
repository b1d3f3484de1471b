/*
 * Implements IVerifyAPI by sending account-password and face verification requests through the
 * registered IZWHttpService. RxJava runs each request on the IO scheduler and delivers the result
 * on the Android main thread. The public key from the constructor goes into both requests, and the
 * id card into the face request. A successful response is parsed into a fastjson JSONObject for
 * the callback; an error passes the throwable's message as both code and message.
 */
package com.alibaba.jupiter.extension.provider;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.gov.android.api.login.IVerifyAPI;
import com.alibaba.gov.android.api.network.IZWHttpService;
import com.alibaba.gov.android.api.network.response.ZWResponse;
import com.alibaba.gov.android.foundation.utils.GLog;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class MultiportVerifyAPI implements IVerifyAPI {

    private static final String TAG = "MultiportVerifyAPI";
    private String name;
    private String idCard;
    private String publicKey;

    public MultiportVerifyAPI(String name, String idCard, String publicKey) {
        this.name = name;
        this.idCard = idCard;
        this.publicKey = publicKey;
    }


    /**
     * 账号验证
     *
     * @param account  账户名称（账号）
     * @param password 密码
     */
    @Override
    public void verifyByAccount(String account, String password, final IVerifyAPICallback callback) {
        IZWHttpService restfulService = ServiceManager.getInstance().getService(IZWHttpService.class.getName());
        // Because observeOn is the main thread, both callback branches run on the UI thread.
        restfulService.execute(new ZWLoginByAccountApi(account, password, publicKey)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ZWResponse<?>>() {
            @Override
            public void accept(ZWResponse<?> result) throws Exception {
                // The result is turned into text with String.valueOf before parsing, and the cast
                // requires that text to be a JSON object.
                JSONObject data = (JSONObject) JSONObject.parse(String.valueOf(result.getResult()));
                callback.onSuccess(data);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                // The error message fills both the code and message arguments, and the third
                // argument is always null.
                callback.onFail(e.getMessage(), e.getMessage(), null);
            }
        });

    }


    /**
     * 人脸核身
     */
    @Override
    public void verifyByFace(String certId, final IVerifyAPICallback callback) {
        IZWHttpService restfulService = ServiceManager.getInstance().getService(IZWHttpService.class.getName());
        restfulService.execute(new ZWLoginByFaceApi(certId, idCard, publicKey)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ZWResponse<?>>() {
            @Override
            public void accept(ZWResponse<?> result) throws Exception {
                // Unlike the account path, the result is cast directly to String, so a non-String
                // result raises an exception inside the consumer.
                JSONObject data = (JSONObject) JSONObject.parse((String) result.getResult());
                callback.onSuccess(data);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                GLog.e(TAG, Log.getStackTraceString(e));
                // Logs the full stack trace first, then reports the localized message as both code
                // and message.
                callback.onFail(e.getLocalizedMessage(), e.getLocalizedMessage(), null);
            }
        });
    }
}
