package com.alibaba.gov.android.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.gov.android.api.account.IUserManagerService;
import com.alibaba.gov.android.api.account.UserInfo;
import com.alibaba.gov.android.foundation.ApplicationAgent;

/**
 * The logged-in user, kept in the app's preferences so that a login outlasts the process. With
 * nobody logged in the user is an empty one (no token), which the login checks read as logged out.
 */
public class UserManagerServiceImpl implements IUserManagerService {
    private static final String PREFS = "gov_user";
    private static final String KEY_USER = "userInfo";

    private static final UserManagerServiceImpl sInstance = new UserManagerServiceImpl();

    private UserInfo mUserInfo;

    public static UserManagerServiceImpl getInstance() {
        return sInstance;
    }

    private SharedPreferences prefs() {
        return ApplicationAgent.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public synchronized UserInfo getUserInfo() {
        if (mUserInfo == null) {
            String saved = prefs().getString(KEY_USER, null);
            mUserInfo = saved == null ? new UserInfo() : JSON.parseObject(saved, UserInfo.class);
        }
        return mUserInfo;
    }

    @Override
    public synchronized void injectUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo == null ? new UserInfo() : userInfo;
        prefs().edit().putString(KEY_USER, userInfo == null ? null : JSON.toJSONString(userInfo)).apply();
    }

    @Override
    public synchronized void clearUserInfo() {
        injectUserInfo(null);
    }
}
