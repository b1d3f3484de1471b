package com.alibaba.jupiter.extension.sso;

/**
 * Result of ssoLogin: the URL to load, or a code (1001 not logged in, 1002 authorisation needed,
 * 1003 login expired, 1101 error, 1102 no HTTP service).
 */
public interface ISSOCallback {
    void onSuccess(String redirectUrl);

    void onFail(int code, String msg);
}
