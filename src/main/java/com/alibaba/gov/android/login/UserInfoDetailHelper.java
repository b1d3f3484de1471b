package com.alibaba.gov.android.login;

import com.alibaba.gov.android.login.util.LoginByFaceHelper;
import com.alibaba.gov.android.login.util.LoginUtil;

/**
 * Re-reads the logged-in user's details (auth level, type, name) from the server into
 * IUserManagerService.
 */
public class UserInfoDetailHelper {
    public void refreshUserInfoDetail() {
        LoginByFaceHelper.getUserInfo(LoginUtil.getToken(), null, null);
    }
}
