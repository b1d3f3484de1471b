/*
 * Decides, before a URL is started, whether it must first pass through multi-account SSO. It
 * returns true to block the start and relaunches the URL itself once a ticketed URL is ready.
 * While logged in with an unchanged account type, it only rewrites the URL with the stored token.
 * Otherwise it authorizes the account, stores the new token, and then rewrites the URL. A "login"
 * flag in the extras marks relaunched starts so they pass straight through.
 */
package com.alibaba.jupiter.extension.provider.preinterceptor;

import android.os.Bundle;

import com.ali.zw.mvp.jupiter.api.provider.IJupiterStartUrlInterceptor;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.gov.android.api.jupiter.IJupiterService;
import com.alibaba.gov.android.foundation.manager.ActivityManager;
import com.alibaba.gov.android.foundation.utils.GLog;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;
import com.alibaba.jupiter.extension.sso.IAuthCallback;
import com.alibaba.jupiter.extension.sso.ISSOAccountProvider;
import com.alibaba.jupiter.extension.sso.MultiSSOTicketInterceptor;
import com.alibaba.jupiter.extension.sso.SSOServiceManager;

public class LegalAppPreInterceptor implements IJupiterStartUrlInterceptor {
    private static final String TAG = "LegalAppPreInterceptor";
    /**
     * Account type seen at the last authorization, starting at 1. A change in type forces a fresh
     * authorization even while logged in.
     */
    private int lastAccountType = 1;

    @Override
    public boolean intercept(final Bundle extras) {
        final String url = extras.getString("url");
        final ISSOAccountProvider ssoAccountProvider = SSOServiceManager.getInstance().getSsoAccountProvider();
        if (ssoAccountProvider == null) {
            return false;
        }
        final int accountType = ssoAccountProvider.getAccountType();
        if (SSOServiceManager.getInstance().isLogin() && lastAccountType == accountType) {
            // The flag is set by this class just before relaunching, so a start that carries it
            // has already been rewritten. Letting it through stops the start from looping.
            if (extras.getBoolean("login", false)) {
                return false;
            }
            MultiSSOTicketInterceptor.intercept(url, SSOServiceManager.getInstance().getToken(), new MultiSSOTicketInterceptor.UrlCallback() {
                @Override
                public void onUrl(String url) {
                    GLog.e(TAG, "ssoLogin interceptor, url = " + url);
                    IJupiterService jupiterService = ServiceManager.getInstance().getService(IJupiterService.class.getName());
                    if (jupiterService != null) {
                        // The flag is set before startUrl so the relaunched start returns false at
                        // the check above.
                        extras.putBoolean("login", true);
                        jupiterService.startUrl(ActivityManager.getInstance().getCurrentActivity(), url, extras);
                    }
                }
            });
            // Blocks the original start; the rewritten URL is started from the callback instead.
            return true;
        }
        // Recorded before authorization finishes, so the type counts as current even if
        // authorization later fails.
        lastAccountType = accountType;
        String name = ssoAccountProvider.getUserName();
        String idCard = ssoAccountProvider.getIdCard();
        String publicKey = ssoAccountProvider.getPublicKey();
        SSOServiceManager.getInstance().accountAuth(idCard, name, accountType, publicKey, new IAuthCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The "gsid" token is stored so later starts with the same type can take the
                // logged-in path.
                String token = jsonObject.getString("gsid");
                GLog.e(TAG, "ssoLogin onSuccess");
                SSOServiceManager.getInstance().setToken(token);
                MultiSSOTicketInterceptor.intercept(url, token, new MultiSSOTicketInterceptor.UrlCallback() {
                    @Override
                    public void onUrl(String url) {
                        GLog.e(TAG, "ssoLogin interceptor, url = " + url);
                        IJupiterService jupiterService = ServiceManager.getInstance().getService(IJupiterService.class.getName());
                        if (jupiterService != null) {
                            extras.putBoolean("login", true);
                            jupiterService.startUrl(ActivityManager.getInstance().getCurrentActivity(), url, extras);
                        }
                    }
                });
            }

            @Override
            public void onFail(int code, String errMsg) {
                GLog.e(TAG, "accountAuth onFail, errorCode " + code + ", errorMsg = " + errMsg);
            }
        });
        return true;
    }
}
