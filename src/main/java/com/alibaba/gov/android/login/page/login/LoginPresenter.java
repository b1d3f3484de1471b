/*
 * Drives the account login page. Template input events fill the account and password of its
 * LoginState, and the accountLogin event checks that both are non-empty. login then sends them on
 * an IO thread and handles the reply on the main thread. On success the user goes to
 * WrapperLoginCallback before the page finishes; on failure a toast shows and the page stays open
 * for another try.
 */
package com.alibaba.gov.android.login.page.login;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.gov.android.api.account.UserInfo;
import com.alibaba.gov.android.api.network.IZWHttpService;
import com.alibaba.gov.android.api.tesseractpage.TransformEvent;
import com.alibaba.gov.android.foundation.utils.GLog;
import com.alibaba.gov.android.foundation.utils.ToastUtil;
import com.alibaba.gov.android.login.WrapperLoginCallback;
import com.alibaba.gov.android.login.api.ZWLoginApi;
import com.alibaba.gov.android.login.page.base.BaseLoginPresenter;
import com.alibaba.gov.android.login.util.LoginUtil;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * accountLogin sends account and password to the server; the user it answers goes to
 * WrapperLoginCallback and the page closes. loginCancel reports the cancel and closes the page.
 */
public class LoginPresenter extends BaseLoginPresenter<LoginState> {
    private static final String TAG = LoginPresenter.class.getName();

    public LoginPresenter(LoginActivity activity) {
        super(activity, "epgov://login/account", new LoginState(null, null));
    }

    /**
     * The loading dialog shown here is dismissed in both the success branch and the error branch,
     * so every reply path closes it.
     */
    private void login() {
        mActivity.showDialog();
        IZWHttpService httpService = ServiceManager.getInstance().getService(IZWHttpService.class.getName());
        httpService.execute(new ZWLoginApi(state.account, state.password))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    mActivity.dismissDialog();
                    JSONObject json = JSON.parseObject(response.getResult());
                    // A null parse result or a false success flag keeps the page open. The toast
                    // then shows the server's errorMsg, or a fixed login-failed text when the body
                    // parsed to null.
                    if (json != null && json.getBooleanValue("success")) {
                        new WrapperLoginCallback().onSuccess(json.getJSONObject("data").toJavaObject(UserInfo.class));
                        mActivity.finish();
                    } else {
                        ToastUtil.showToast(json == null ? "登录失败" : json.getString("errorMsg"));
                    }
                }, throwable -> {
                    mActivity.dismissDialog();
                    ToastUtil.showToast(throwable.toString());
                });
    }

    @Override
    protected void initEvents() {
        // The empty checks run in order, so with both fields empty only the account prompt shows
        // and no request is sent.
        registerEvent("accountLogin", event -> {
            if (TextUtils.isEmpty(state.account)) {
                ToastUtil.showToast("请输入账号");
            } else if (TextUtils.isEmpty(state.password)) {
                ToastUtil.showToast("请输入密码");
            } else {
                login();
            }
        });
        registerEvent("loginCancel", event -> {
            new WrapperLoginCallback().onError("USER_CANCEL", "用户取消登录");
            mActivity.finish();
        });
    }

    @Override
    public void onEvent(TransformEvent result) {
        try {
            // The first event argument names the input field, and any other name is ignored. A bad
            // cast or a missing argument is logged rather than thrown.
            String field = (String) result.getArgs()[0];
            if ("input_account_area".equals(field)) {
                state.account = LoginUtil.getText((DXEvent) result.getEvent());
            } else if ("input_password_area".equals(field)) {
                state.password = LoginUtil.getText((DXEvent) result.getEvent());
            }
        } catch (Exception e) {
            GLog.e(TAG, e.getMessage(), e);
        }
    }
}
