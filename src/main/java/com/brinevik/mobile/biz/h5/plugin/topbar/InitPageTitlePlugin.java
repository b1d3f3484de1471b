/*
 * Bridges the page to its native top bar: the JSON passed to initPageTitle is applied to the
 * YTWebTopBarManage on the UI thread, and bar taps come back through pageCallback. pageCallback
 * turns the stored function name into back navigation, closing the activity, or a JS call into the
 * page. setTopBarManage must be called first, since it stores the bar and registers pageCallback
 * with it; until then initPageTitle does nothing. Subclasses share the activity, the bridge client
 * and pageCallback.
 */
package com.brinevik.mobile.biz.h5.plugin.topbar;

import android.app.Activity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brinevik.mobile.biz.h5.container.YTWebTopBarManage;
import com.brinevik.mobile.h5core.h5container.YTWebViewJsbridgeClient;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;

/**
 * Lets the page drive its top bar: the page calls YTBridge.initPageTitle(json) with any of
 * title, leftJsIcon, leftJsFunc, backJsFunc, rightText and rightJsFunc. A bar action hands the
 * function name that the page gave back to the page: webViewGoBack and webViewGoBack_ShowClose go
 * back in the page (closing the screen at its first page), webViewClose closes the screen, any
 * other name is run as JS in the page.
 */
public class InitPageTitlePlugin {
    protected final Activity activity;
    protected final YTWebViewJsbridgeClient jsbridgeClient;
    private YTWebTopBarManage topBarManage;

    /**
     * String.valueOf turns null data into the text "null", which takes the last branch and is sent
     * to the page as JS.
     */
    protected final WVJBResponseCallback pageCallback = new WVJBResponseCallback() {
        @Override
        public void onCallback(Object data) {
            String func = String.valueOf(data);
            WebView webView = jsbridgeClient.getWebView();
            // Prefix match, so any name that begins with webViewGoBack takes this branch.
            if (func.startsWith("webViewGoBack")) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    activity.finish();
                }
            } else if ("webViewClose".equals(func)) {
                activity.finish();
            } else {
                jsbridgeClient.callJs(func);
            }
        }
    };

    public InitPageTitlePlugin(Activity activity, YTWebViewJsbridgeClient jsbridgeClient) {
        this.activity = activity;
        this.jsbridgeClient = jsbridgeClient;
    }

    public void setTopBarManage(YTWebTopBarManage topBarManage) {
        this.topBarManage = topBarManage;
        if (topBarManage != null) {
            topBarManage.setResponseCallback(pageCallback);
        }
    }

    @JavascriptInterface
    public void initPageTitle(final String json) {
        // JavascriptInterface methods run on a WebView background thread, so the work is posted to
        // the UI thread before any view is touched; the null check runs there as well.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (topBarManage != null) {
                    apply(JSON.parseObject(json));
                }
            }
        });
    }

    private void apply(JSONObject page) {
        // Kept in a final local so the click listeners below keep this bar even if setTopBarManage
        // later replaces it.
        final YTWebTopBarManage bar = topBarManage;
        if (page.containsKey("title")) {
            bar.initTopTitle(page.getString("title"));
        }
        if (page.containsKey("backJsFunc")) {
            bar.setBackJsFunc(page.getString("backJsFunc"));
        }
        // The left button is rebuilt whenever either key arrives and uses the bar's stored icon
        // and function, so a JSON that gives only leftJsIcon keeps the function set by an earlier
        // call.
        if (page.containsKey("leftJsFunc") || page.containsKey("leftJsIcon")) {
            if (page.containsKey("leftJsIcon")) {
                bar.setLeftJsIcon(page.getString("leftJsIcon"));
            }
            if (page.containsKey("leftJsFunc")) {
                bar.setLeftJsFunc(page.getString("leftJsFunc"));
            }
            bar.setLeftImg(true, bar.getLeftJsIcon(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty function name makes the left button close the screen; any other
                    // name, including the navigation keywords, goes through pageCallback.
                    if ("".equals(bar.getLeftJsFunc())) {
                        activity.finish();
                    } else {
                        pageCallback.onCallback(bar.getLeftJsFunc());
                    }
                }
            });
        }
        // The right side is set up only when rightJsFunc is present; rightText is read in the same
        // step, so a JSON with rightJsFunc but no rightText passes null as the label.
        if (page.containsKey("rightJsFunc")) {
            bar.setRightJsFunc(page.getString("rightJsFunc"));
            bar.setRightImg(true);
            bar.setRightImgOrTv(true, "name");
            bar.setRightTvOne(true, page.getString("rightText"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The function is read at tap time, so it always uses the bar's latest stored
                    // value.
                    pageCallback.onCallback(bar.getRightJsFunc());
                }
            });
        }
    }
}
