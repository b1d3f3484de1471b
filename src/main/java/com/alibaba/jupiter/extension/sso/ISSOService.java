package com.alibaba.jupiter.extension.sso;

import android.content.Context;

/**
 * Single sign-on of the container's pages: SSO rules by URL prefix, the SSO token, account
 * authorisation and the SSO login that turns a URL into its logged-in form.
 */
public interface ISSOService {
    void init(Context context);

    boolean isLogin();

    void ssoLogin(String url, String token, ISSOCallback callback);

    void accountAuth(String idcard, String name, IAuthCallback authCallback);

    void accountAuth(String idcard, String name, String publicKey, IAuthCallback authCallback);

    void accountAuth(String idcard, String name, int accountType, String publicKey, IAuthCallback authCallback);

    boolean shouldIntercept(String url);

    void setToken(String token);

    String getToken();

    void registerAccountProvider(ISSOAccountProvider ssoAccountProvider);

    void logout();
}
