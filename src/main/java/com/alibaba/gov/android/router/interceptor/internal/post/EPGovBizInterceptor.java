package com.alibaba.gov.android.router.interceptor.internal.post;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.gov.android.api.account.IUserManagerService;
import com.alibaba.gov.android.api.external.netcard.INetCardService;
import com.alibaba.gov.android.api.login.ILoginService;
import com.alibaba.gov.android.api.messagecenter.IEGMessageCenterService;
import com.alibaba.gov.android.api.pbk.licensecenter.IEPLicenseCenterService;
import com.alibaba.gov.android.api.router.IRouterInterceptor;
import com.alibaba.gov.android.api.search.ISearchService;
import com.alibaba.gov.android.api.usercenter.IUserCenterPage;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;

/**
 * @Description: 公共行为拦截器
 * GovBiz Behavior Intercept
 */
public class EPGovBizInterceptor implements IRouterInterceptor {

    private boolean needIntercept(Context context, String uri, Bundle bundle, int requestCode) {
        if (uri.startsWith("epgov://messageCenter")) {
            IEGMessageCenterService service = ServiceManager.getInstance().getService(IEGMessageCenterService.class.getName());
            if (service != null) {
                service.showMessageCenter(context);
                return true;
            }
        } else if (uri.startsWith("epgov://setting")) {
            IUserCenterPage service = ServiceManager.getInstance().getService(IUserCenterPage.class.getName());
            if (service != null) {
                service.goToSettingPage(context);
                return true;
            }
            return false;
        } else if (uri.startsWith("epgov://aboutUs")) {
            IUserCenterPage service = ServiceManager.getInstance().getService(IUserCenterPage.class.getName());
            if (service != null) {
                service.goToAboutUsPage(context);
                return true;
            }
            return false;
        } else if (uri.startsWith("epgov://authForLevel")) {
            ILoginService service = ServiceManager.getInstance().getService(ILoginService.class.getName());
            if (service != null) {
                // Passes no callback, so nothing here resumes navigation after the authentication
                // step.
                service.authForLevel(context, null);
                return true;
            }
        } else if (uri.startsWith("epgov://search/main")) {
            ISearchService service = ServiceManager.getInstance().getService(ISearchService.class.getName());
            if (service != null) {
                service.start();
            }
            return true;
        } else if (uri.startsWith("epgov://netCard")) {
            // The card service needs the signed-in user's token; with no user service or no user
            // info the branch opens nothing but still returns true. The context must be an
            // Activity here, since it is cast directly.
            INetCardService service = ServiceManager.getInstance().getService(INetCardService.class.getName());
            if (service != null) {
                IUserManagerService userService = ServiceManager.getInstance().getService(IUserManagerService.class.getName());
                if (userService != null && userService.getUserInfo() != null) {
                    service.start((Activity) context, userService.getUserInfo().getToken(), null);
                }
            }
            return true;
        }  else if (uri.startsWith("epgov://license/main")) {
            IEPLicenseCenterService service = ServiceManager.getInstance().getService(IEPLicenseCenterService.class.getName());
            if (service != null) {
                service.start();
            }
            return true;
        }
        // URIs outside these prefixes are not claimed.
        return false;
    }

    @Override
    public boolean onIntercept(Context context, String uri, Bundle bundle, int requestCode) {
        return needIntercept(context, uri, bundle, requestCode);
    }
}
