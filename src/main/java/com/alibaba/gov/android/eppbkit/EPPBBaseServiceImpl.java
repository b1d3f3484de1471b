package com.alibaba.gov.android.eppbkit;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.gov.android.api.router.IRouterService;
import com.alibaba.gov.android.common.config.AppConfig;
import com.alibaba.gov.android.foundation.ApplicationAgent;
import com.alibaba.gov.android.foundation.manager.ActivityManager;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;

/**
 * Base of a module whose pages are template pages. The module's config (AppConfig[moduleName()])
 * names its default page ("defaultPage") and, under "pages", each page's config by its scheme
 * ({"title", "templateUrl"}). Pages open through the router.
 */
public abstract class EPPBBaseServiceImpl {

    public abstract String moduleName();

    public JSONObject getPageConfig(String pageScheme) {
        JSONObject config = AppConfig.getJSONObjectConfig(moduleName());
        JSONObject pages = config == null ? null : config.getJSONObject("pages");
        return pages == null ? null : pages.getJSONObject(pageScheme);
    }

    /** Opens the module's default page. */
    public void start() {
        JSONObject config = AppConfig.getJSONObjectConfig(moduleName());
        start(config == null ? null : config.getString("defaultPage"));
    }

    /** Opens the page that url names, from the current screen or else the application. */
    public void start(String url) {
        IRouterService router = ServiceManager.getInstance().getService(IRouterService.class.getName());
        if (router == null) {
            return;
        }
        Context context = ActivityManager.getInstance().getCurrentActivity();
        router.goToUri(context != null ? context : ApplicationAgent.getApplication(), url);
    }
}
