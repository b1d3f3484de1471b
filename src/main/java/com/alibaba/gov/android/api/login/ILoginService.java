package com.alibaba.gov.android.api.login;

import android.content.BroadcastReceiver;

/**
 * 登录服务
 */
public interface ILoginService {
    /** 监听登录（com.alibaba.gov.sdk.login.broadcast）与登出（com.alibaba.gov.sdk.logout.broadcast）广播 */
    void registerLoginReceiver(BroadcastReceiver receiver);

    void unregisterLoginReceiver(BroadcastReceiver receiver);
}
