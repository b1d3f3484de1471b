/*
 * Before each page load, writes the stored SSO token and the account type into WebView cookies for
 * the URL. For URLs the SSO service intercepts, it runs account authorization and then SSO login,
 * and reloads the page through an EventBus LoadUrlEvent. The accountType field is shared across
 * calls: it starts at 1 and is overwritten only when an account provider exists, so the last known
 * type persists otherwise. The token from authorization is stored in SSOServiceManager, so the
 * cookies set on later loads carry it. Each failure callback reloads the original URL rather than
 * closing the page.
 */
package com.alibaba.jupiter.extension.provider;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.ali.zw.jupiter.message.LoadUrlEvent;
import com.ali.zw.mvp.jupiter.api.provider.IJupiterOverrideUrlProvider;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.gov.android.foundation.ApplicationAgent;
import com.alibaba.gov.android.foundation.utils.GLog;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;
import com.alibaba.jupiter.extension.sso.IAuthCallback;
import com.alibaba.jupiter.extension.sso.ISSOAccountProvider;
import com.alibaba.jupiter.extension.sso.ISSOCallback;
import com.alibaba.jupiter.extension.sso.ISSOService;
import com.alibaba.jupiter.extension.sso.SSOServiceManager;

import org.greenrobot.eventbus.EventBus;

public class MultiportAccountAuthProvider implements IJupiterOverrideUrlProvider {
    private static final String TAG = MultiportAccountAuthProvider.class.getSimpleName();
    /**
     * Holds the account type from the latest call. A value of 2 is written as "legal" in the
     * cookie, and any other value as "person".
     */
    private int accountType = 1;

    /**
     * Sets three cookies on the given domain string: the token, the platform, and the account
     * type. An empty domain writes nothing. For example, accountType 2 yields "C_zj_accountType=
     * legal"; 1 or 3 yield "person".
     */
    private void syncCookie(String domain, String gsid, int accountType) {
        if (TextUtils.isEmpty(domain)) {
            return;
        }
        // The instance is created first because CookieSyncManager.getInstance() is called on the
        // pre-Lollipop path.
        CookieSyncManager.createInstance(ApplicationAgent.getApplication());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(domain, "C_zj_gsid=" + gsid + ";Domain=zjzwfw.gov.cn;Path=/");
        cookieManager.setCookie(domain, "C_zj_platform=h5" + ";Domain=zjzwfw.gov.cn;Path=/");
        if (accountType == 2) {
            cookieManager.setCookie(domain, "C_zj_accountType= legal" + ";Domain=zjzwfw.gov.cn;Path=/");
        } else {
            cookieManager.setCookie(domain, "C_zj_accountType= person" + ";Domain=zjzwfw.gov.cn;Path=/");
        }
        // Cookies are persisted with flush() on API 21 and above, and with the older sync manager
        // below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url, final Page page) {
        GLog.e(TAG, "MultiportAccountAuthProvider shouldOverrideUrlLoading: " + url);

        final ISSOService ssoService = ServiceManager.getInstance().getService(ISSOService.class.getName());
        if (ssoService == null) {
            GLog.e(TAG, "ssoService is null");
            return false;
        }

        ISSOAccountProvider ssoAccountProvider = SSOServiceManager.getInstance().getSsoAccountProvider();
        if (ssoAccountProvider != null) {
            accountType = ssoAccountProvider.getAccountType();
        }
        // Runs on every call, intercepted or not, using whatever token was stored by an earlier
        // authorization.
        syncCookie(url, SSOServiceManager.getInstance().getToken(), accountType);

        if (ssoService.shouldIntercept(url)) {
            GLog.w(TAG, "ssoService intercept: " + url);

            String userName = null;
            String idCard = null;
            String publicKey = null;
            // Without a provider, authorization is called with null name, id card and public key,
            // plus the last known account type.
            if (ssoAccountProvider != null) {
                userName = ssoAccountProvider.getUserName();
                idCard = ssoAccountProvider.getIdCard();
                publicKey = ssoAccountProvider.getPublicKey();
            }

            ssoService.accountAuth(idCard, userName, accountType, publicKey, new IAuthCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // The "gsid" value is saved before the SSO login so later cookie syncs use it;
                    // it is also the token passed to ssoLogin.
                    String token = jsonObject.getString("gsid");
                    SSOServiceManager.getInstance().setToken(token);
                    GLog.e(TAG, "ssoLogin onSuccess");
                    ssoService.ssoLogin(url, token, new ISSOCallback() {
                        @Override
                        public void onSuccess(String url) {
                            GLog.e(TAG, "ssoLogin onSuccess, url = " + url);
                            EventBus.getDefault().post(new LoadUrlEvent(page, url));
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            GLog.e(TAG, "ssoLogin onFail, errorCode = " + code + ", errorMsg = " + msg);
                            EventBus.getDefault().post(new LoadUrlEvent(page, url));
                        }
                    });
                }

                @Override
                public void onFail(int code, String msg) {
                    GLog.e(TAG, "accountAuth onFail, errorCode " + code + ", errorMsg = " + msg);
                    EventBus.getDefault().post(new LoadUrlEvent(page, url));
                }
            });

            // Returns true before the asynchronous chain completes, so the page is reloaded only
            // by a posted event.
            return true;
        }
        return false;
    }
}
