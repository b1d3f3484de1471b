/*
 * Extends the base JS-bridge WebView client with page-level behaviour for this container. After
 * each page finishes, it may show the page's own title in the top bar and rebind the left and
 * cancel buttons to go back in history or close the host activity. It turns load-error codes into
 * a readable message shown in an alert dialog, then steps back in history. It holds the host
 * activity and the optional top-bar manager passed in by WebViewFragment.
 */
package com.brinevik.mobile.biz.h5.container;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.brinevik.mobile.biz.h5.R;
import com.brinevik.mobile.biz.h5.util.H5BaseApp;
import com.brinevik.mobile.h5core.h5cache.intereceptor.H5CacheInterceptor;
import com.brinevik.mobile.h5core.h5container.YTWebViewJsbridgeClient;
import com.brinevik.mobile.h5core.h5container.callback.WebViewLoadingCallback;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.ytui.widget.dialog.YTAlertDialog;

public class WebViewJsbridgeClient extends YTWebViewJsbridgeClient {

    public final static String TAG = WebViewJsbridgeClient.class.getSimpleName();

    private Activity activity;
    private YTWebTopBarManage topBarManage;
    private itemOnClick listener;

    public WebViewJsbridgeClient(WebView webView, H5CacheInterceptor h5CacheInterceptor, WebViewLoadingCallback webViewLoadingCallback, Activity activity,
            YTWebTopBarManage topBarManage) {
        super(webView, h5CacheInterceptor, webViewLoadingCallback);
        this.activity = activity;
        // topBarManage may be null when the layout has no top bar; every use below checks for it.
        this.topBarManage = topBarManage;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (H5BaseApp.isDebug) {
            handler.proceed(); // 接受所有网站的证书，忽略SSL错误，执行访问网页

        } else {
            handler.cancel();
        }

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(final WebView webView, String url) {
        super.onPageFinished(webView, url);

        String title = webView.getTitle();
        // Only external pages get their title shown: the URL is outside the resource base URL, and
        // the title is non-empty, not part of the URL and not starting with http. This way the URL
        // text that WebView reports for untitled pages is skipped; a title equal to the URL's
        // host, for example, is contained in the URL and ignored.
        if (!url.contains(ServiceUrlManager.getResourceBaseUrl()) && !TextUtils.isEmpty(title) && !url.contains(title) && !title.startsWith("http")) {
            showUrlTitle(title);

            if (topBarManage != null) {
                String iconType = topBarManage.getLeftJsIcon();
                // Replaces the left-button handler set in WebViewFragment.initView with one that
                // reads the current JS function on each click.
                topBarManage.setLeftImg(true, iconType, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String func = topBarManage.getLeftJsFunc();
                        // Both go-back values step back through history and close the activity
                        // once no history is left.
                        if ("webViewGoBack".equals(func) || "webViewGoBack_ShowClose".equals(func)) {
                            if (webView.canGoBack()) { //判断是否还能向后返回
                                webView.goBack();
                            } else {
                                activity.finish();
                            }
                        }
                        if ("webViewClose".equals(func)) {
                            activity.finish();
                        }
                        // An empty function closes the activity; any value not listed here makes
                        // the click do nothing.
                        if ("".equals(func)) {
                            activity.finish();
                        }
                    }
                });
                topBarManage.setLeftCancel(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                });
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        String errorStr;

        // Codes with no case of their own fall to the generic unknown-error message.
        switch (errorCode) {
            case ERROR_BAD_URL:
                errorStr = "URL 格式错误";
                break;
            case ERROR_TIMEOUT:
                errorStr = "网络连接超时";
                break;
            case ERROR_HOST_LOOKUP:
                errorStr = "服务器绑定或代理失败";
                break;
            case ERROR_CONNECT:
                errorStr = "连接服务器失败";
                break;
            case ERROR_PROXY_AUTHENTICATION:
                errorStr = "用户代理验证失败";
                break;
            case ERROR_AUTHENTICATION:
                errorStr = "用户认证失败";
                break;
            default:
                errorStr = "未知错误";
                break;
        }

        // webView here is the field from the base client; the dialog is shown only when its
        // context is an Activity, because an alert needs an activity window.
        if (webView.getContext() instanceof Activity) {
            YTAlertDialog dialog = new YTAlertDialog(webView.getContext());
            dialog.setMessage(errorStr);
            dialog.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Not cancelable, so only the OK button closes it.
            dialog.setCancelable(false);
            dialog.show();
        }

        // Returns to the previous page, if there is one, so the failed page does not stay on
        // screen.
        if (view.canGoBack()) {
            view.goBack();
        }
    }

    public interface itemOnClick {
        void itemclick(WebView webView, String url);
    }

    public void showUrlTitle(String urlTitle) {
        if (!TextUtils.isEmpty(urlTitle)) {
            // Titles containing either substring are ignored, so the top bar keeps its current
            // title.
            if (urlTitle.contains("blank") || urlTitle.contains("网页")) {
                return;
            }
            if (topBarManage != null) {
                topBarManage.initTopTitle(urlTitle);
            }
        }
    }
}
