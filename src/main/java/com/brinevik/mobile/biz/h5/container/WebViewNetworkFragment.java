/*
 * Loads a URL from the fragment arguments into a WebView that is wired to a JS bridge client, a
 * cache interceptor and a page-title plugin, and sets up the top bar through
 * YTWebTopBarNetworkManage. The WebView's loading callbacks are routed to the host activity's
 * ProgressDialogListener. A connectivity receiver listens between onResume and onPause, and a lost
 * connection finishes the activity. The hardware back key can be turned off or diverted to a JS
 * function held by the top bar manager. initData loads into the WebView that initView finds, so
 * initView must run first.
 */
package com.brinevik.mobile.biz.h5.container;

import android.content.IntentFilter;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brinevik.mobile.biz.h5.R;
import com.brinevik.mobile.biz.h5.listener.ProgressDialogListener;
import com.brinevik.mobile.biz.h5.plugin.topbar.InitPageTitleNetworkPlugin;
import com.brinevik.mobile.biz.h5.receiver.NetBroadcastReceiver;
import com.brinevik.mobile.framework.app.fragment.YTBaseFragment;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.h5core.h5cache.intereceptor.H5BaseCacheInterceptor;
import com.brinevik.mobile.h5core.h5container.YTWebViewJsbridgeClient;
import com.brinevik.mobile.h5core.h5container.YTWebViewManage;
import com.brinevik.mobile.h5core.h5container.callback.WebViewLoadingCallback;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.ytui.utils.NormalImBarTopChange;

import java.util.Timer;
import java.util.TimerTask;

public class WebViewNetworkFragment extends YTBaseFragment {
    /**
     * 1 shows the top bar, 0 hides it, and any other value leaves the layout's visibility.
     */
    private int showHeader;
    private ProgressDialogListener fragmentListener;
    private ImageView iv_net;
    private Button btn_reload;
    /**
     * When false, the hardware back key is swallowed entirely; the value is read from
     * NAME_KEYBACK_USE with true as the default.
     */
    private boolean isKeybackEnable = true;

    @Override
    public int getContentLayout() {
        return R.layout.zjrcu_webview_network;
    }

    /**
     * 网络控制广播相关
     */
    private NetBroadcastReceiver receiver;
    private IntentFilter filter;
    private YTWebViewJsbridgeClient jsbridgeClient;
    /**
     * Created on the first lost-connection event and then kept; onDestroy cancels it.
     */
    private Timer timer;

    /**
     * On a connectivity change to "no network" it shows a toast, then finishes the host activity
     * 3000 ms later from a java.util.Timer. One Timer serves every such change and is cancelled
     * when the fragment is destroyed.
     */
    private void networkReceiver() {
        // 注册BroadcastReceiver
        receiver = new NetBroadcastReceiver();
        filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // 注册网络监听监听
        receiver.setNetConnectedListener(new NetBroadcastReceiver.NetConnectedListener() {

            @Override
            public void onNetChange(boolean isConnected) {
                if (!isConnected) {
                    Toast.makeText(activity, "无网络状态，请检查网络设置。", Toast.LENGTH_LONG).show();

                    if (timer == null) {
                        timer = new Timer();
                    }
                    // Every disconnect event queues its own finish task on the shared Timer, so
                    // two events 1000 ms apart schedule two finish calls. Each task runs on the
                    // Timer's background thread.
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            activity.finish();
                        }
                    }, 3000);
                }
            }
        });
    }

    @Override
    protected void initAction() {
        // The receiver and filter must exist before onResume registers them.
        networkReceiver();
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String url = bundle.getString(WebViewNetworkActivity.NAME_URL);
            isKeybackEnable = bundle.getBoolean(WebViewNetworkActivity.NAME_KEYBACK_USE, true);
            // webView is assigned in initView, so this load needs initView to have run first.
            webView.loadUrl(url);
        }
    }

    private ProgressBar progressbar;
    private WebView webView;

    @Override
    protected void initView() {
        iv_net = (ImageView) findViewById(R.id.iv_net);
        btn_reload = (Button) findViewById(R.id.btn_reload);
        // 初始化标题栏
        View topBarView = findViewById(R.id.layout_top_bar);
        Bundle bundle = this.getArguments();
        // showOrNot 0 hides the title logo and 1 shows it. flag chooses the left control: back,
        // close or an empty string gives an icon, and any other text is shown as the label.
        showHeader = bundle.getInt("showHeader", 1);
        String titleName = bundle.getString("title");
        String flag = bundle.getString("flag");
        int showOrNot = bundle.getInt("showOrNot");
        bundle.getString("callBack");

        // 标题栏 ----------------------------------------------------------------------
        if (topBarView != null) {
            if (showHeader == 1) {
                topBarView.setVisibility(View.VISIBLE);
            } else if (showHeader == 0) {
                topBarView.setVisibility(View.GONE);
            }
            // Whatever flag is shown, a click on the left control finishes the activity.
            topBarManage = new YTWebTopBarNetworkManage(activity, topBarView);
            topBarManage.initTopTitle(titleName);
            // 新加图片
            topBarManage.setTitleImg(showOrNot);
            // 暂时不监听左上角显示问题
            topBarManage.setLeftImg(flag, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
            // 开启沉浸式时调整标题栏
            if(activity.isInitImmersionBar()) {
                NormalImBarTopChange.changNormalTopView(activity, topBarView);
            }
        }
        // If the host does not implement ProgressDialogListener, the loading callbacks below do
        // nothing.
        if (activity instanceof ProgressDialogListener) {
            fragmentListener = (ProgressDialogListener) activity;
        }

        progressbar = (ProgressBar) findViewById(R.id.pbLoading);
        // 配置webview
        webView = (WebView) findViewById(R.id.webView);
        webView.setBackgroundColor(getResources().getColor(R.color.webview_background));
        H5BaseCacheInterceptor cacheInterceptor = new H5BaseCacheInterceptor();
        jsbridgeClient = new WebViewJsbridgeClient(webView, cacheInterceptor, new WebViewLoadingCallback() {

            @Override
            public void showWaitPanel() {
                // Nothing is shown while the activity is finishing; the dialog receives null as
                // its text.
                if (fragmentListener != null && !activity.isFinishing()) {
                    fragmentListener.showProgressDialog(null);
                }
            }

            @Override
            public void hideWaitPanel() {
                if (fragmentListener != null && !activity.isFinishing()) {
                    fragmentListener.dismissProgressDialog();
                }
            }
        }, activity, null);
        YTWebViewManage webViewManage = new YTWebViewManage(activity, webView, jsbridgeClient, null);
        // The REST client's cookies are set on the WebView before its settings are initialised.
        webViewManage.setCookies(APPRestClient.getCookies());
        InitPageTitleNetworkPlugin initialPagePlugin = new InitPageTitleNetworkPlugin(activity, jsbridgeClient);
        // topBarManage is still null here when the layout has no layout_top_bar view.
        initialPagePlugin.setTopBarManage(topBarManage);
        webViewManage.initWebSettings(initialPagePlugin);
    }

    private YTWebTopBarNetworkManage topBarManage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                boolean isNeedCut = bundle.getBoolean(WebViewNetworkActivity.NEED_CUT_FULL_SCREE);
                // enableSlowWholeDocumentDraw affects the whole process and must be called before
                // any WebView is created, which is why it sits in onCreate ahead of initView; the
                // API exists from Lollipop on.
                if (isNeedCut) {
                    // 截取整页时需要绘制整个文档
                    WebView.enableSlowWholeDocumentDraw();
                }
            }
        }
    }
    /**
     * Height in pixels of the default display, taken through the host activity's WindowManager.
     */
    public int getScreenHeight(){
        Point outSize = new Point() ;
        activity.getWindowManager().getDefaultDisplay().getSize( outSize ) ;
        return outSize.y ;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With back disabled the key is consumed. If the page has a back JS function, back is
        // routed to the page through the response callback instead of navigating; fast repeated
        // presses are consumed without being forwarded.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isKeybackEnable) {
                // 拦截返回
                return true;
            }
            // backJsFunc starts as gotoHomePage() in YTWebTopBarNetworkManage, so back is sent to
            // the page by default unless the function is set to empty.
            String jsFunc = topBarManage.getBackJsFunc();
            if (!StringUtil.isEmpty(jsFunc)) {
                if (!isFastDoubleClick()) {
                    WVJBResponseCallback responseCallback = topBarManage.getResponseCallback();
                    responseCallback.onCallback(jsFunc);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragmentListener != null) {
            fragmentListener.dismissProgressDialog();
        }
        // Cancelling the Timer discards pending finish tasks, so none of them runs after the
        // fragment is destroyed.
        if (timer != null) {
            timer.cancel();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // This pairs with the registration in onResume, so the receiver only listens while the
        // fragment is resumed.
        activity.unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.registerReceiver(receiver, filter);
    }
}
