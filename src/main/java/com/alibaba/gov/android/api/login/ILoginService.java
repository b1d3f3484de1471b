/*
 * Login contract: both login calls, one with extra parameters, report through ILoginCallback, and
 * authForLevel reports through IAuthForLevelCallback. isLogin, logout and the receiver calls cover
 * the session state.
 */
package com.alibaba.gov.android.api.login;

import android.content.BroadcastReceiver;
import android.content.Context;

import java.util.Map;

/**
 * 登录服务
 */
public interface ILoginService {
    /** 实名认证，结果交给 callback */
    void authForLevel(Context context, IAuthForLevelCallback callback);

    /**
     * Reads one option value by its key.
     */
    String getOptionConfig(String key);

    boolean isLogin();

    void login(Context context, ILoginCallback callback);

    void login(Context context, Map<String, Object> params, ILoginCallback callback);

    void logout();

    /** 打开登录模块中 url（epgov://login/...）所指的页面 */
    void start(String url);

    /** 监听登录（com.alibaba.gov.sdk.login.broadcast）与登出（com.alibaba.gov.sdk.logout.broadcast）广播 */
    void registerLoginReceiver(BroadcastReceiver receiver);

    /**
     * Takes a receiver that was given to registerLoginReceiver.
     */
    void unregisterLoginReceiver(BroadcastReceiver receiver);
}
