/*
 * Shows one web page in a WebView and connects it to the JS-bridge client, the top-bar manager,
 * the network-state receiver and the system file picker. initView builds the views and the bridge
 * from the fragment arguments, and initData then loads the URL. initAction sets up a connectivity
 * receiver that onResume registers and onPause unregisters; it swaps the WebView for an offline
 * panel and back. File-chooser requests from the page are stored as pending callbacks and finished
 * in onActivityResult. Back-key handling first asks the top-bar manager for a JS function before
 * falling back to the default behaviour.
 */
package com.brinevik.mobile.biz.h5.container;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brinevik.mobile.biz.h5.R;
import com.brinevik.mobile.biz.h5.listener.ProgressDialogListener;
import com.brinevik.mobile.biz.h5.plugin.topbar.InitPageTitlePlugin;
import com.brinevik.mobile.biz.h5.receiver.NetBroadcastReceiver;
import com.brinevik.mobile.framework.app.fragment.YTBaseFragment;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.h5core.h5cache.intereceptor.H5BaseCacheInterceptor;
import com.brinevik.mobile.h5core.h5container.YTWebViewJsbridgeClient;
import com.brinevik.mobile.h5core.h5container.YTWebViewManage;
import com.brinevik.mobile.h5core.h5container.callback.WebViewLoadingCallback;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.ytui.utils.NormalImBarTopChange;

import java.util.Timer;

public class WebViewFragment extends YTBaseFragment {

    private static final int FILE_CHOOSER_RESULT_CODE = 10000;
    private WebView webView;
    private String url;
    private YTWebViewJsbridgeClient jsbridgeClient;
    private ProgressBar progressbar;
    private Timer timer;
    /**
     * Thirty seconds written in milliseconds.
     */
    private long timeout = 30 * 1000;
    private NetBroadcastReceiver receiver;
    private IntentFilter filter;
    private ImageView iv_net;
    private Button btn_reload;
    private ProgressDialogListener fragmentListener;
    private YTWebTopBarManage topBarManage;
    /**
     * Read from the KEYBACK_USE argument; when false, onKeyDown swallows the back key.
     */
    private boolean isKeybackEnable = true;
    /**
     * 1 shows the top bar and 0 hides it; any other value leaves the visibility set by the layout.
     */
    private int showHeader;
    private Uri imageUri;

    /**
     * Pending callback for the single-URI openFileChooser forms; cleared once a result has been
     * delivered.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback for onShowFileChooser, which takes an array of URIs.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;

    @Override
    protected void initView() {
        iv_net = (ImageView) findViewById(R.id.iv_net);
        btn_reload = (Button) findViewById(R.id.btn_reload);

        View topView = findViewById(R.id.layout_top_bar);
        // Missing argument defaults to 1, so the header is shown unless a caller passes 0.
        showHeader = getArguments().getInt("showHeader", 1);
        if (topView != null) {
            if (showHeader == 1) {
                topView.setVisibility(View.VISIBLE);
            } else if (showHeader == 0) {
                topView.setVisibility(View.GONE);
            }
            // The manager exists only if the layout has a top bar, so topBarManage can be null in
            // later code.
            topBarManage = new YTWebTopBarManage(activity, topView);
            if (activity.isInitImmersionBar()){
                NormalImBarTopChange.changNormalTopView(activity,topView);
            }
        }

        if (activity instanceof ProgressDialogListener) {
            // The host activity receives the loading-panel callbacks; with another host they are
            // dropped.
            fragmentListener = (ProgressDialogListener) activity;
        }
        progressbar = (ProgressBar) findViewById(R.id.pbLoading);
        webView = (WebView) findViewById(R.id.webView);
        webView.setBackgroundColor(getResources().getColor(R.color.webview_background));
        Log.d("LayoutAlgorithm", webView.getSettings().getLayoutAlgorithm().name());

        jsbridgeClient = new WebViewJsbridgeClient(webView, new H5BaseCacheInterceptor(),
                new WebViewLoadingCallback() {
                    @Override
                    public         void hideWaitPanel() {
                        // Skips the dialog calls once the activity is finishing, when showing or
                        // dismissing its window is no longer useful.
                        if (fragmentListener != null && !activity.isFinishing()) {
                            fragmentListener.dismissProgressDialog();
                        }
                    }

                    @Override
                    public         void showWaitPanel() {
                        if (fragmentListener != null && !activity.isFinishing()) {
                            fragmentListener.showProgressDialog(null);
                        }
                    }
                }, activity, topBarManage);
        //初始化yt配置
        YTWebViewManage ytWebViewManage = new YTWebViewManage(activity, webView, jsbridgeClient, null);
        ytWebViewManage.setCookies(APPRestClient.getCookies());
        //初始化前端通信插件配置
        InitPageTitlePlugin initPageTitlePlugin = new InitPageTitlePlugin(activity, jsbridgeClient);
        initPageTitlePlugin.setTopBarManage(topBarManage);
        if (topBarManage != null) {
            String iconType = topBarManage.getLeftJsIcon();
            topBarManage.setLeftImg(true, iconType, new View.OnClickListener() {
                @Override
                public         void onClick(View v) {
                    // This first handler closes the page only when no left-button JS function is
                    // set; onPageFinished in the bridge client may later install a wider one.
                    if ("".equals(topBarManage.getLeftJsFunc())) {
                        activity.finish();
                    }
                }
            });
        }
        // Settings are applied after the plugin's top bar is set, so the plugin is fully
        // configured when it is handed in.
        ytWebViewManage.initWebSettings(initPageTitlePlugin);
        // 支持选择文件
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> vc, FileChooserParams fileChooserParams) {
                uploadMessageAboveL = vc;
                openImageChooserActivity();
                return true;
            }

            // The openFileChooser forms do not override any public method; they match names that
            // older WebViews call by reflection, and they store the single-URI callback.
            public         void openFileChooser(ValueCallback<Uri> uploadMsg) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            public         void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            public         void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType, String capture) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }
        });
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing URL argument yields null, which is then passed straight to loadUrl.
            url = bundle.getString(WebViewActivity.NAME_URL);
            // Defaults to true, so the back key keeps its normal behaviour unless a caller turns
            // it off.
            isKeybackEnable = bundle.getBoolean(WebViewActivity.NAME_KEYBACK_USE, true);
            webView.loadUrl(url);
        }
    }

    @Override
    protected void initAction() {
        receiver = new NetBroadcastReceiver();//监听网络变化的
        // The system sends this action when connectivity changes; the receiver only reacts while
        // it is registered between onResume and onPause.
        filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        receiver.setNetConnectedListener(new NetBroadcastReceiver.NetConnectedListener() {
            @Override
            public         void onNetChange(boolean isConnected) {
                if (!isConnected) {
                    // Offline: the page is hidden rather than unloaded, so its state stays in
                    // place for the refresh.
                    webView.setVisibility(View.INVISIBLE);
                    iv_net.setVisibility(View.VISIBLE);
                    btn_reload.setVisibility(View.VISIBLE);
                    btn_reload.setOnClickListener(new View.OnClickListener() {//按钮的点击事件

                        @Override
                        public         void onClick(View v) {

                            //判断当前网络是否连接
                            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                            // Asks about the mobile and Wi-Fi networks separately; being connected
                            // on either one counts as online.
                            NetworkInfo networkInfoMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                            NetworkInfo networkInfoWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                            // 不支持某种网络类型的设备上对应的 NetworkInfo 为 null
                            if ((networkInfoMobile != null && networkInfoMobile.isConnected())
                                    || (networkInfoWifi != null && networkInfoWifi.isConnected())) {
                                webView.setVisibility(View.VISIBLE);
                                iv_net.setVisibility(View.GONE);
                                btn_reload.setVisibility(View.GONE);
                                // Asks the page's own script to refresh instead of reloading the
                                // URL, so the page must define YT.refreshPage.
                                webView.loadUrl("javascript:YT.refreshPage()");
                            } else {
                                Toast.makeText(activity, "当前网络未连接", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
                } else {
                    // A visible reload button means the page went offline earlier, so the view is
                    // restored and refreshed only after an outage, not on every connect event.
                    if (btn_reload.getVisibility() == View.VISIBLE) {
                        webView.setVisibility(View.VISIBLE);
                        iv_net.setVisibility(View.GONE);
                        btn_reload.setVisibility(View.GONE);
                        webView.loadUrl("javascript:YT.refreshPage()");
                    }
                }
            }
        });
    }

    public int getScreenHeight() {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        return point.y;
    }

    @Override
    public int getContentLayout() {
        return R.layout.zjrcu_webview;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume so the receiver is never left registered after
        // the fragment pauses.
        activity.unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.registerReceiver(receiver, filter);
    }


    public boolean gotoBack() {
        // Steps back one page in history and reports true; false tells WebViewActivity.gotoBack to
        // finish instead.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * 设置标题是否显示
     *
     * @param visibility
     */
    public void setTopBarVisibility(boolean visibility) {
        // Uses topBarManage without a null check, so it relies on the layout having a top bar.
        if (topBarManage.getTopBarView() != null) {
            if (visibility) {
                topBarManage.getTopBarView().setVisibility(View.VISIBLE);
            } else {
                topBarManage.getTopBarView().setVisibility(View.GONE);
            }

        }
    }

    /**
     * 清空缓存
     */
    public void clearCache() {
        if (webView != null) {
            // Cookies are removed through the global CookieManager, so every WebView in the app
            // loses them, not only this one.
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            CookieManager.getInstance().removeAllCookie();
            webView.clearHistory();
            webView.clearFormData();
            webView.clearCache(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { //点击返回键
            // Consumes the key so neither the page nor the activity reacts to back.
            if (!isKeybackEnable) {         //点击返回键不使用默认操作时，直接拦截
                return true;
            }
            String fun = topBarManage.getBackJsFunc();
            if (!StringUtil.isEmpty(fun)) {
                // When the page has registered a back function, the key is consumed even if a fast
                // repeat press skips the call.
                if (!isFastDoubleClick()) { //防止多次快速点击
                    topBarManage.getResponseCallback().onCallback(fun);
                }
                return true;
            }
        }
        // With no JS back function, the base fragment decides what back does.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                Log.e("=======", "=====开启夜间模式====");
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                Log.e("=======", "=====关闭夜间模式====");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // enableSlowWholeDocumentDraw exists from Lollipop and must run before any WebView is
        // created, so it goes here, before initView inflates the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                boolean need = bundle.getBoolean(WebViewActivity.NEED_CUT_FULL_SCREE);
                if (need) {
                    WebView.enableSlowWholeDocumentDraw();
                }
            }
        }
    }

    private void openImageChooserActivity() {
        // Accepts any MIME type, limits results to openable content, and wraps the request in a
        // system chooser; the result comes back under FILE_CHOOSER_RESULT_CODE.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_RESULT_CODE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Nothing is waiting for a file, so the result is ignored.
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // A cancelled pick or missing intent gives null, which the single-URI callback reads
            // as no file.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        } else {
            // Any other request code answers a pending chooser with null, so the page is not left
            // waiting on it.
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            } else if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
        }
    }

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        // Delivers nothing when the code does not match or no array callback is pending.
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // Several picked files come back as clip data; for example, three items fill a
                // three-element array in order.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A single data string, when present, replaces any clip-data array with a
                // one-element array.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // null is passed on cancel or with no data; the callback is cleared afterwards so it is
        // not answered twice.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }
}
