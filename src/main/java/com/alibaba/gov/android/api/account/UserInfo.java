package com.alibaba.gov.android.api.account;

/**
 * 登录用户
 */
public class UserInfo {
    private String token;

    public String getToken() {
        return token;
    }
}
