/*
 * Issues the two single sign-on requests, one fetching the URL-matching configuration and one
 * performing a login for a URL, and turns each JSON reply into callback results. Both go through
 * the network service obtained from the service manager. Both subscribe on the IO scheduler and
 * add no observeOn, so this code does not move callbacks to the main thread. A missing service is
 * reported at once through the same callback rather than thrown.
 */
package com.alibaba.jupiter.extension.sso;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.gov.android.api.network.IZWHttpService;
import com.alibaba.gov.android.api.network.response.ZWResponse;
import com.alibaba.gov.android.foundation.utils.GLog;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;
import com.alibaba.jupiter.extension.sso.api.SsoConfigApi;
import com.alibaba.jupiter.extension.sso.api.SsoLoginApi;
import com.alibaba.jupiter.extension.sso.bean.ConfigItem;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SSOController {

    /**
     * Succeeds only when the reply parses and its success flag is true, and then passes the whole
     * parsed object, not just its data, to onSuccess. A missing success key unboxes null and ends
     * in the catch, so it counts as a failure.
     */
    public void fetchSsoConfig(final ISSOConfigCallback callback) {
        IZWHttpService zwHttpService = ServiceManager.getInstance().getService(IZWHttpService.class.getName());
        if (zwHttpService == null) {
            callback.onFailure(new RuntimeException("获取网络服务异常！"));
            return;
        }
        zwHttpService.execute(new SsoConfigApi())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ZWResponse<?>>() {
                    @Override
                    public void accept(ZWResponse<?> response) throws Exception {
                        try {
                            JSONObject object = JSON.parseObject((String) response.getResult());
                            if (object != null && object.getBoolean("success")) {
                                callback.onSuccess(object);
                            } else {
                                callback.onFailure(new RuntimeException("网络请求错误！"));
                            }
                        } catch (Exception e) {
                            callback.onFailure(e);
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callback.onFailure(throwable);
                        GLog.e("SSO", throwable.getMessage(), throwable);
                    }
                });
    }

    /**
     * Failure codes are 1102 when no network service exists, 1002 when authFlag is false, and 1003
     * when the server's resultCode is 3. Code 1101 covers any other server error, parse error or
     * request error.
     */
    public void ssoLogin(final String url, String token, ConfigItem item, final ISSOCallback callback) {
        IZWHttpService zwHttpService = ServiceManager.getInstance().getService(IZWHttpService.class.getName());
        if (zwHttpService == null) {
            callback.onFail(1102, "获取网络服务异常!");
            return;
        }
        zwHttpService.execute(new SsoLoginApi(url, item, token))
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ZWResponse<?>>() {
                    @Override
                    public void accept(ZWResponse<?> response) throws Exception {
                        try {
                            JSONObject object = JSON.parseObject((String) response.getResult());
                            // With a successful reply and data present, authFlag chooses between
                            // returning the redirect URL and sending the caller to authorization.
                            // A missing authFlag throws on unboxing and becomes a 1101 error,
                            // while a missing redirectUrl is passed on as null.
                            if (object != null && object.getBoolean("success") && object.getJSONObject("data") != null) {
                                boolean authFlag = object.getJSONObject("data").getBoolean("authFlag");
                                if (authFlag) {
                                    String redirectUrl = object.getJSONObject("data").getString("redirectUrl");
                                    callback.onSuccess(redirectUrl);
                                }
                                else {
                                    callback.onFail(1002, "账号校验失败，将走到授权验证逻辑。");
                                }
                            } else {
                                // Also reached when success is true but data is absent. A null
                                // reply or a missing resultCode throws here and becomes the
                                // generic 1101 network error.
                                int resultCode = object.getInteger("resultCode");
                                String errorDetail = object.getString("errorDetail");
                                if (resultCode == 3) {
                                    callback.onFail(1003, errorDetail);
                                }
                                else {
                                    callback.onFail(1101, errorDetail);
                                }
                            }
                        } catch (Exception e) {
                            callback.onFail(1101, "网络错误！");
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Transport errors carry no server detail, so they share the generic 1101
                        // message.
                        callback.onFail(1101, "网络错误！");
                        GLog.e("SSO", throwable.getMessage(), throwable);
                    }
                });
    }
}
