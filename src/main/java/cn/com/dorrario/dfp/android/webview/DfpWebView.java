package cn.com.dorrario.dfp.android.webview;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.com.dorrario.dfp.android.core.storage.TokenStorage;
import cn.com.dorrario.dfp.android.obj.ApiResponse;
import cn.com.dorrario.dfp.android.obj.customer.DFPCallback;
import cn.com.dorrario.dfp.android.utilities.BSLog;

import org.json.JSONObject;

/**
 * Runs the fingerprint script in a hidden WebView and reports through DFPCallback. Success, an
 * invalid result, a WebView creation error or the timeout each produce at most one callback, and
 * the first one wins.
 */
public class DfpWebView {

    private Context context;

    private WebView webView;

    private TimeoutTimer timer;

    public DfpWebView(Context context) {
        this.context = context;
    }

    //将webviehe进行释放
    public void destroyWebView() {
        // WebView calls must run on the main thread. Posting lets destroyWebView be called from
        // the JS bridge thread or any other thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (webView != null) {
                        webView.destroy();
                        webView = null;
                    }
                } catch (Throwable e) {
                    if (e.getMessage() != null) {
                        BSLog.e("DfpWebView-----", "destroyWebView-----", "js错误信息:" + e.getMessage());
                    }
                }
            }
        });
    }

    public void startFingerprint(final JSONObject params, final String inputValue, final DFPCallback callback, final long timeoutMillis) {

        // matria is set before posting. Every result path checks it and clears it before calling
        // the callback, so only the first of success, failure, timeout or creation error reaches
        // the caller.
        CallbackFlags.matria = true;
        //保证webview在主线程执行
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // An existing WebView is reused. Because destroyWebView nulls the field, the
                    // next call builds a fresh one.
                    if (webView == null) {
                        webView = new WebView(context);
                        WebSettings settings = webView.getSettings();
                        settings.setJavaScriptEnabled(true);
                        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    }

                    //加载本地的静态网页.
                    webView.loadUrl("file:///android_asset/dfp/test.html");
                    //这里定义一个callback,当js脚本执行完之后,就会回调这个方法
                    webView.addJavascriptInterface(new JsBridge(context, callback), "JS");
                    webView.setWebViewClient(new DfpWebViewClient(params, inputValue));
                    // 500 ms is only the onTick logging interval. If timeoutMillis passes before a
                    // result arrives, onFinish reports "time out". Each call cancels and replaces
                    // the timer field.
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new TimeoutTimer(timeoutMillis, 500, callback);
                    timer.start();
                } catch (Throwable e) {
                    // Reached when creating or setting up the WebView throws; the caller gets the
                    // "no WebView" failure message.
                    CallbackFlags.hasPass = true;
                    if (CallbackFlags.matria && callback != null) {
                        CallbackFlags.matria = false;
                        callback.onFailed("当前手机没有webview");
                    }
                }
            }
        });
    }


    class TimeoutTimer extends CountDownTimer {

        private DFPCallback callback;

        private long timeoutMillis;

        public TimeoutTimer(long millisInFuture, long countDownInterval, DFPCallback callback) {
            super(millisInFuture, countDownInterval);
            this.callback = callback;
            this.timeoutMillis = millisInFuture;
        }


        @Override
        public void onFinish() {

            cancel();

            BSLog.d("DfpWebView-----", "onFinish-----", "timeout over" + timeoutMillis + "毫秒之后");
            CallbackFlags.hasPass = true;
            if (CallbackFlags.matria && callback != null) {
                CallbackFlags.matria = false;
                callback.onFailed("time out");
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            BSLog.d("DfpWebView-----", "onTick-----", "倒计时" + millisUntilFinished + "毫秒");
        }
    }


    //回调的这个类
    public class JsBridge {

        private Context context;
        private DFPCallback callback;

        public JsBridge(Context context, DFPCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        /**
         * Called from the script on the WebView's background thread. It does not call the
         * callback, so the caller only hears "time out" when the timer fires.
         */
        @JavascriptInterface
        public void onFailed(String message) {
            destroyWebView();
            BSLog.e("DfpWebView-----", "onFailed-----", "js错误信息:" + message);
        }

        @JavascriptInterface
        public void onSuccess(String message) {

            try {
                JSONObject result = new JSONObject(message);
                BSLog.d("DfpWebView-----", "onSuccess-----", "当前线程:" + Thread.currentThread().getName());
                ApiResponse response = ApiResponse.parseFingerprint(result);
                // An expire time of -1 or 0 counts as invalid. The fingerprint is saved only when
                // it is non-null and has some other expire time.
                if (response != null && response.getFingerprint() != null && response.getExpireTime() != -1L && response.getExpireTime() != 0L) {
                    TokenStorage.getInstance().saveFingerprint(context, response);
                    // Cancelling stops the pending timeout. If it has already fired, matria is
                    // cleared and the callback below is skipped.
                    if (timer != null) {
                        timer.cancel();
                    }
                    CallbackFlags.hasPass = true;
                    if (CallbackFlags.matria && callback != null) {
                        CallbackFlags.matria = false;
                        callback.onSuccess(response.getFingerprint());
                    }
                } else {
                    BSLog.e("DfpWebView-----", "onSuccess-----", "设备指纹为空或者过期不对");
                    if (timer != null) {
                        timer.cancel();
                    }
                    CallbackFlags.hasPass = true;
                    if (CallbackFlags.matria && callback != null) {
                        CallbackFlags.matria = false;
                        callback.onFailed("Get FingerPrint Fail");
                    }
                }

                //释放这个资源
                destroyWebView();
            } catch (Throwable e) {
                //打印异常信息
                if (e.getMessage() != null) {
                    BSLog.e("DfpWebView-----", "onSuccess-----", "异常信息" + e.getMessage());
                }
                // Covers malformed JSON from the script and exceptions from parsing or saving. The
                // caller gets a generic message, and the WebView is released as on the normal
                // path.
                if (timer != null) {
                    timer.cancel();
                }
                CallbackFlags.hasPass = true;
                if (CallbackFlags.matria && callback != null) {
                    CallbackFlags.matria = false;
                    callback.onFailed("Get FingerPrint Exception");
                }
                //释放这个资源
                destroyWebView();
            }
        }
    }

}
