/*
 * Holds the current user's UserInfo: it is set by injection, read back, and cleared.
 */
package com.alibaba.gov.android.api.account;

/**
 * 当前用户信息
 */
public interface IUserManagerService {
    UserInfo getUserInfo();

    void injectUserInfo(UserInfo userInfo);

    void clearUserInfo();
}
