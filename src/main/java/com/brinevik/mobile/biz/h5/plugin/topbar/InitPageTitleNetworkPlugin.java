/*
 * Variant of the page-title plugin for a YTWebTopBarNetworkManage bar: it takes only title,
 * leftJsFunc and backJsFunc from the page's JSON and passes each key that is present to the bar on
 * the UI thread. setTopBarManage must run before the page calls initPageTitle, because it both
 * stores the bar and registers the inherited pageCallback with it, so that bar actions reach the
 * page's navigation and JS.
 */
package com.brinevik.mobile.biz.h5.plugin.topbar;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brinevik.mobile.biz.h5.container.YTWebTopBarNetworkManage;
import com.brinevik.mobile.h5core.h5container.YTWebViewJsbridgeClient;

/**
 * InitPageTitlePlugin for the bottom window's simple bar: the page sets title, leftJsFunc and
 * backJsFunc.
 */
public class InitPageTitleNetworkPlugin extends InitPageTitlePlugin {
    /**
     * Separate from the parent's private bar field; the overriding initPageTitle below reads only
     * this one.
     */
    private YTWebTopBarNetworkManage topBarManage;

    public InitPageTitleNetworkPlugin(Activity activity, YTWebViewJsbridgeClient jsbridgeClient) {
        super(activity, jsbridgeClient);
    }

    public void setTopBarManage(YTWebTopBarNetworkManage topBarManage) {
        this.topBarManage = topBarManage;
        if (topBarManage != null) {
            topBarManage.setResponseCallback(pageCallback);
        }
    }

    @Override
    @JavascriptInterface
    public void initPageTitle(final String json) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject page = JSON.parseObject(json);
                if (topBarManage == null) {
                    return;
                }
                // Keys missing from the JSON leave the bar's current values as they are.
                if (page.containsKey("title")) {
                    topBarManage.initTopTitle(page.getString("title"));
                }
                if (page.containsKey("leftJsFunc")) {
                    topBarManage.setLeftJsFunc(page.getString("leftJsFunc"));
                }
                if (page.containsKey("backJsFunc")) {
                    topBarManage.setBackJsFunc(page.getString("backJsFunc"));
                }
            }
        });
    }
}
