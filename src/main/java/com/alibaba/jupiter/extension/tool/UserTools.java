package com.alibaba.jupiter.extension.tool;

import android.text.TextUtils;

import com.alibaba.gov.android.api.account.IUserManagerService;
import com.alibaba.gov.android.api.account.UserInfo;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;

public class UserTools {
    /** Whether the user is logged in to the app itself (a user token, not the SSO token). */
    public static boolean isLogin() {
        IUserManagerService userManager = ServiceManager.getInstance().getService(IUserManagerService.class.getName());
        UserInfo userInfo = userManager == null ? null : userManager.getUserInfo();
        return userInfo != null && !TextUtils.isEmpty(userInfo.getToken());
    }
}
