/*
 * Plain mutable bean for the logged-in user, with getters and setters for the token, the name, the
 * auth level as text, and the numeric user type.
 */
package com.alibaba.gov.android.api.account;

/**
 * 登录用户：token，认证等级（"1".."4"）与用户类型（2 为法人）
 */
public class UserInfo {
    private String token;
    private String userName;
    private String authLevel;
    /**
     * Stays 0 until it is set.
     */
    private int userType;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAuthLevel() {
        return authLevel;
    }

    public void setAuthLevel(String authLevel) {
        this.authLevel = authLevel;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
