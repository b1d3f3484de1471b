/*
 * Static bridge to an external SDK. It looks up service objects by interface class name in a
 * shared ServiceManager and calls them, fetching the service fresh on each call. When a lookup
 * returns null, it logs an error and skips the call instead of throwing. init hands the
 * Application to the SDK launcher.
 */
package com.valmeza.wl;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.ali.zw.mvp.jupiter.api.provider.IJupiterUAProvider;
import com.alibaba.gov.android.api.jupiter.IJupiterService;
import com.alibaba.gov.android.launch.GovLauncher;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;
import com.alibaba.jupiter.extension.sso.ISSOAccountProvider;
import com.alibaba.jupiter.extension.sso.ISSOService;
import com.alibaba.jupiter.extension.sso.SSOServiceManager;

public class WlSdkHelper {
    /**
     * Borrows the wrapper's simple name, so both classes log under "WlSdkUniWrapper".
     */
    private static String TAG = WlSdkUniWrapper.class.getSimpleName();

    public static void clearCookies() {
        IJupiterService jupiterService = ServiceManager.getInstance().getService(IJupiterService.class.getName());
        if (jupiterService == null) {
            Log.e(TAG, "ssoService is null");
        } else {
            jupiterService.clearCookies();
        }
        //调用注销接口
        SSOServiceManager.getInstance().logout();
    }

    public static void init(Context context) {
        // The cast needs a Context whose application context is an Application, as it is for an
        // Activity context.
        GovLauncher.init((Application) context.getApplicationContext());
    }

    public static void registerAccountProvider(final String name, final String identityNum) {
        ISSOService ssoService = ServiceManager.getInstance().getService(ISSOService.class.getName());
        if (ssoService != null) {

            //注册账号提供器
            ssoService.registerAccountProvider(new ISSOAccountProvider() {
                @Override
                public int getAccountType() {
                    return 1;
                }

                @Override
                public String getUserName() {
                    return name;
                }

                @Override
                public String getIdCard() {
                    return identityNum;
                }

                @Override
                public String getPublicKey() {
                    return null;
                }

                @Override
                public void setAccountType(int accountType) {

                }
            });
        } else {
            Log.e(TAG, "ssoService is null");
        }
    }

    public static void setUA(final String customUA) {
        IJupiterService jupiterService = ServiceManager.getInstance().getService(IJupiterService.class.getName());
        if (jupiterService != null) {
            IJupiterUAProvider jupiterUAProvider = new IJupiterUAProvider() {

                @Override
                public String getUA(String userAgent) {
                    // The suffix is appended with no separator, e.g. "base" plus " myapp" gives
                    // "base myapp", so the caller must supply any leading space.
                    return userAgent + customUA;
                }
            };

            // The provider is registered under the interface's class name as its key.
            String key = IJupiterUAProvider.class.getName();
            jupiterService.registerProvider(key, jupiterUAProvider);
        } else {
            Log.e(TAG, "jupiterService is null");
        }
    }

    public static void startUrl(String url, Bundle bundle, Context context) {
        IJupiterService jupiterService = ServiceManager.getInstance().getService(IJupiterService.class.getName());
        if (jupiterService == null) {
            Log.e(TAG, "ssoService is null");
            return;
        }
        jupiterService.startUrl(context, url, bundle);
    }

}
