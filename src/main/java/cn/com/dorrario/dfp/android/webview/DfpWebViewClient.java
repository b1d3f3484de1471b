package cn.com.dorrario.dfp.android.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.dorrario.dfp.android.utilities.BSLog;
import cn.com.dorrario.dfp.android.utilities.DfpConfig;

import org.json.JSONObject;

// 页面加载完成后把参数传给js的inputFields方法
public class DfpWebViewClient extends WebViewClient {

    private JSONObject params;
    private String inputValue;

    public DfpWebViewClient(JSONObject params, String inputValue) {
        this.params = params;
        this.inputValue = inputValue;
    }

    // 转义后才能安全地放进js单引号字符串
    private static String escapeJs(Object value) {
        // Backslashes must be replaced first, or the backslashes added for quotes and line breaks
        // would be doubled. Example: a'b becomes a\'b. A null value becomes the text null.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        BSLog.d("DfpWebViewClient-----", "onPageFinished-----", "");
        // Runs on every page finish. The JSON text of params, the input value and the script
        // parameter each reach inputFields as a single-quoted string argument.
        view.loadUrl("javascript:inputFields('" + escapeJs(params) + "','" + escapeJs(inputValue) + "','"
                + escapeJs(DfpConfig.scriptParam) + "')");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        BSLog.d("DfpWebViewClient-----", "onPageStarted-----", "");
    }


    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        BSLog.e("DfpWebViewClient-----", "onReceivedError-----", "");
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The default handling cancels the load; this override only adds a log line.
        super.onReceivedSslError(view, handler, error);
        BSLog.e("DfpWebViewClient-----", "onReceivedSslError-----", "");
    }
}
