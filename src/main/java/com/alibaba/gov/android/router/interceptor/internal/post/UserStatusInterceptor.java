/*
 * Gates navigation on login state, authorization level and user type. The level comes from the
 * bundle's level key, falling back to the URI's _level_ query parameter, and a bundle target URI
 * redirects the route instead of opening it. needIntercept runs levelCheck first, then the
 * _needLogin_ flag. When doLogin starts a login, a successful login reruns levelCheck and, if that
 * does not claim the route, resumes the chain after this interceptor through
 * RouterInterceptorManager.
 */
package com.alibaba.gov.android.router.interceptor.internal.post;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.gov.android.api.account.IUserManagerService;
import com.alibaba.gov.android.api.account.UserInfo;
import com.alibaba.gov.android.api.login.ILoginCallback;
import com.alibaba.gov.android.api.login.ILoginService;
import com.alibaba.gov.android.api.router.IRouterInterceptor;
import com.alibaba.gov.android.api.router.IRouterService;
import com.alibaba.gov.android.foundation.manager.ActivityManager;
import com.alibaba.gov.android.foundation.utils.GLog;
import com.alibaba.gov.android.foundation.utils.ToastUtil;
import com.alibaba.gov.android.router.helper.GovRouterHelper;
import com.alibaba.gov.android.router.interceptor.dialog.AuthorityAlterDialog;
import com.alibaba.gov.android.router.interceptor.manager.RouterInterceptorManager;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;

/**
 * @Description: 用户登录状态拦截器
 */
public class UserStatusInterceptor implements IRouterInterceptor {

    /**
     * Applies the rules for a non-empty level and returns true when it has taken over the route.
     * Levels are compared as strings: 1 needs no login, 3 rejects current auth level 1, 4 rejects
     * auth levels 1 and 2, 5 admits only user type 2, and user type 2 is refused unless the level
     * is 1 or 5. Example: level 4, logged in, user type 1, auth level 2 shows AuthorityAlterDialog
     * and returns true.
     */
    private boolean doLevelCheck(Context context, String uri, Bundle bundle, int requestCode, String level) {
        ILoginService loginService = ServiceManager.getInstance().getService(ILoginService.class.getName());
        IUserManagerService userService = ServiceManager.getInstance().getService(IUserManagerService.class.getName());
        if (loginService == null || userService == null) {
            return false;
        }
        UserInfo info = userService.getUserInfo();
        // Without a login service or user service no level is enforced, nor without user info
        // once no login is due.
        if (info == null && ("1".equals(level) || loginService.isLogin())) {
            return false;
        }
        // 当前的用户的AuthLevel
        String currentAuthLevel = info == null ? null : info.getAuthLevel();

        // A target in the bundle takes precedence over the level rules; login is started with no
        // callback, so nothing here reopens the target once login completes.
        if (!TextUtils.isEmpty(getTargetUriFromBundle(bundle))) {
            // 处理需要跳转的Url
            if (!loginService.isLogin()) {
                // 未登录,进行登录
                loginService.login(ActivityManager.getInstance().getCurrentActivity(), null);
                return true;
            } else {
                IRouterService routerService = ServiceManager.getInstance().getService(IRouterService.class.getName());
                if (routerService != null) {
                    routerService.goToUri(context, getTargetUriFromBundle(bundle));
                }
                return true;
            }
        } else {
            // Unlike the target path, doLogin rechecks the route after a successful login.
            if (!"1".equals(level) &&!loginService.isLogin()) {
                // 去登录
                doLogin(context, uri, bundle, requestCode);
                return true;
            } else {
                // info is non-null here: this branch needs level 1 or a login, and the early
                // return above covers both cases when info is null.
                if (info.getUserType() == 2
                        && !"5".equals(level)
                        && !"1".equals(level)) {
                    ToastUtil.showToast("此应用不支持法人用户");
                    return true;
                }
                if ("3".equals(level) && "1".equals(currentAuthLevel)) {
                    // 去认证
                    new AuthorityAlterDialog(context).show();
                    return true;
                } else if ("4".equals(level) && ("1".equals(currentAuthLevel) || "2".equals(currentAuthLevel))) {
                    // 去认证
                    new AuthorityAlterDialog(context).show();
                    return true;
                } else if ("5".equals(level)) {
                    if (info.getUserType() != 2) {
                        ToastUtil.showToast("此应用不支持个人用户");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A login error is only logged and the route ends there; with no login service nothing starts,
     * although the caller has already returned true.
     */
    private void doLogin(Context context, String uri, Bundle bundle, int requestCode) {
        ILoginService loginService = ServiceManager.getInstance().getService(ILoginService.class.getName());
        if (loginService != null) {
            loginService.login(context, new ILoginCallback() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    // Only levelCheck is rerun on success, not the _needLogin_ test.
                    if (!levelCheck(context, uri, bundle, requestCode)) {
                        RouterInterceptorManager.getInstance().continueNextInterceptors(
                                context,
                                uri,
                                bundle,
                                requestCode,
                                UserStatusInterceptor.this);
                    }
                }

                @Override
                public void onError(String errCode, String errMsg) {
                    GLog.e(GovRouterHelper.TAG, errMsg);
                }
            });
        }
    }

    /**
     * A null bundle gives "" and an absent key gives null; callers treat both as empty through
     * TextUtils.isEmpty.
     */
    private String getLevelFromBundle(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        return bundle.getString("level");
    }

    private String getLevelFromUrl(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return "";
        }
        Uri data = Uri.parse(uri);
        if (data == null) {
            return "";
        }
        return data.getQueryParameter("_level_");
    }

    private String getTargetUriFromBundle(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        return bundle.getString("target");
    }

    /**
     * The bundle level wins over the URI: bundle level 3 with _level_=5 in the URI checks level 3.
     * With no level at all, only a bundle target is acted on, and a missing login service there
     * routes straight to the target.
     */
    private boolean levelCheck(Context context, String uri, Bundle bundle, int requestCode) {
        // 查询用户登录 Level
        String levelFromBundle = getLevelFromBundle(bundle);
        String level = TextUtils.isEmpty(levelFromBundle) ? getLevelFromUrl(uri) : levelFromBundle;
        if (TextUtils.isEmpty(level)) {
            if (!TextUtils.isEmpty(getTargetUriFromBundle(bundle))) {
                // 处理需要跳转的Url
                ILoginService loginService = ServiceManager.getInstance().getService(ILoginService.class.getName());
                if (loginService != null && !loginService.isLogin()) {
                    // 未登录,进行登录
                    loginService.login(ActivityManager.getInstance().getCurrentActivity(), null);
                    return true;
                } else {
                    IRouterService routerService = ServiceManager.getInstance().getService(IRouterService.class.getName());
                    if (routerService != null) {
                        routerService.goToUri(context, getTargetUriFromBundle(bundle));
                    }
                    return true;
                }
            }
            return false;
        }
        return doLevelCheck(context, uri, bundle, requestCode, level);
    }


    private boolean needIntercept(Context context, String uri, Bundle bundle, int requestCode) {

        if (levelCheck(context, uri, bundle, requestCode)) {
            return true;
        }

        // Url 带 _needLogin_=true 时要求先登录
        Uri data = Uri.parse(uri);
        // getBooleanQueryParameter reads false for a missing key, "false" in any case or "0", and
        // true for any other value, so _needLogin_=1 also requires login.
        boolean needLogin = data.getBooleanQueryParameter("_needLogin_", false);
        if (needLogin) {
            ILoginService loginService = ServiceManager.getInstance().getService(ILoginService.class.getName());
            // With no login service the route is not blocked.
            if (loginService != null && !loginService.isLogin()) {
                // 未登录,去登录
                doLogin(context, uri, bundle, requestCode);
                return true;
            }
        }

        return false;
    }

    /**
     * 处理用户登录和认证的拦截器
     *
     * @return false:不拦截
     */
    @Override
    public boolean onIntercept(Context context, String uri, Bundle bundle, int requestCode) {
        return needIntercept(context, uri, bundle, requestCode);
    }
}
