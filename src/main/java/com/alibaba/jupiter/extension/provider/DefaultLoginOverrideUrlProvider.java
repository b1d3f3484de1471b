/*
 * Intercepts page URL loads that the SSO service claims, runs an SSO login for them, and reloads
 * the page by posting an EventBus LoadUrlEvent with either the redirect URL or the original one.
 * When login fails, the error code picks the recovery: a full app login followed by a reload, an
 * account authorization followed by a reload, or a plain reload of the original URL. The page is
 * closed with a JupiterEvent when the app login errors or authorization fails with code 1002. Both
 * services are looked up from ServiceManager on every call, and nothing is kept between calls.
 */
package com.alibaba.jupiter.extension.provider;

import android.util.Log;

import com.ali.zw.jupiter.message.JupiterEvent;
import com.ali.zw.jupiter.message.LoadUrlEvent;
import com.ali.zw.mvp.jupiter.api.provider.IJupiterOverrideUrlProvider;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.gov.android.api.account.UserInfo;
import com.alibaba.gov.android.api.login.ILoginCallback;
import com.alibaba.gov.android.api.login.ILoginService;
import com.alibaba.gov.android.foundation.ApplicationAgent;
import com.alibaba.gov.android.foundation.utils.GLog;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;
import com.alibaba.jupiter.extension.sso.IAuthCallback;
import com.alibaba.jupiter.extension.sso.ISSOCallback;
import com.alibaba.jupiter.extension.sso.ISSOService;

import org.greenrobot.eventbus.EventBus;

public class DefaultLoginOverrideUrlProvider implements IJupiterOverrideUrlProvider {
    private static final String TAG = "DefaultLogin";

    @Override
    public boolean shouldOverrideUrlLoading(final String url, final Page page) {
        final ISSOService ssoService = ServiceManager.getInstance().getService(ISSOService.class.getName());
        Log.e(TAG, "拦截前，url：" + url);
        // Returns false when no SSO service is registered or it declines the URL, so the page
        // loads the URL normally.
        if (ssoService != null && ssoService.shouldIntercept(url)) {
            Log.e(TAG, "命中拦截，url：" + url);
            // No token is passed. The method returns true at once, before login finishes, so the
            // original load is cancelled and the page only loads again when a callback posts an
            // event.
            ssoService.ssoLogin(url, null, new ISSOCallback() {
                @Override
                public void onSuccess(String redirectUrl) {
                    Log.e(TAG, "ssoLogin成功，url：" + url + "\n redirectUrl:" + redirectUrl);
                    // The event carries the same page, so whoever receives it reloads that page
                    // with the redirect URL.
                    EventBus.getDefault().post(new LoadUrlEvent(page, redirectUrl));
                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                    Log.e(TAG, "ssoLogin失败，url：" + url);
                    switch (errorCode) {
                        // 重新登录后加载url
                        case 1001:
                        case 1003:
                            startLogin(url, page);
                            break;
                        // 进行SSO授权
                        case 1002:
                            ssoService.accountAuth(null, null, new IAuthCallback() {
                                @Override
                                public void onSuccess(JSONObject result) {
                                    Log.e(TAG, "授权成功，加载url：" + url);
                                    EventBus.getDefault().post(new LoadUrlEvent(page, url));
                                }

                                @Override
                                public void onFail(int errorCode, String errorMessage) {
                                    Log.e(TAG, "授权失败，关闭：");
                                    // Only code 1002 closes the page; any other authorization
                                    // failure posts nothing and leaves the page without a load.
                                    if (errorCode == 1002) {
                                        EventBus.getDefault().post(new JupiterEvent(JupiterEvent.CLOSE_PAGE, ""));
                                    }
                                }
                            });
                            break;
                        // 未知错误,将会加载H5的登录授权页面
                        default:
                            GLog.e(TAG, "SSO登录失败，将会加载H5登录授权页。");
                            Log.e(TAG, "未知错误，加载 url：" + url);
                            // Reloads the original URL with no SSO step.
                            EventBus.getDefault().post(new LoadUrlEvent(page, url));
                    }
                }
            });

            return true;
        }

        return false;
    }

    /**
     * Runs the app login against the application context, then reloads the original URL on success
     * or closes the page on error. If no login service is registered, nothing is posted and the
     * page stays as it is.
     */
    private void startLogin(final String url, final Page page) {
        ILoginService loginService = ServiceManager.getInstance().getService(ILoginService.class.getName());
        if (loginService != null) {
            loginService.login(ApplicationAgent.getApplication(), new ILoginCallback() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    EventBus.getDefault().post(new LoadUrlEvent(page, url));
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    EventBus.getDefault().post(new JupiterEvent(JupiterEvent.CLOSE_PAGE, ""));
                }
            });
        }
    }
}
