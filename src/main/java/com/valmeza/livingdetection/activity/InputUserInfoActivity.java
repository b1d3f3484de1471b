/*
 * Hosts a full-screen WebView that shows bundled HTML pages for entering user info, and exposes
 * this activity to the page's JavaScript under the name InputUserInfo. The static launcher stores
 * the token and the result callback before the activity starts. The page then calls toOCR to scan
 * a card side, reads what ocrCallback stored through getOCRResult and getOCRImg, and calls
 * RPVAuthn to hand over to face authentication. Static __currentPage picks the page to load, and
 * onResume reloads it after toOCR changes it. The callFinish flag lets onStop tell a deliberate
 * leave from being sent to the background, which otherwise reports ELD_EXIT.
 */
package com.valmeza.livingdetection.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valmeza.livingdetection.EsLivingDetectionManager;
import com.valmeza.livingdetection.bean.EsLivingDetectResult;
import com.valmeza.livingdetection.biz.EsLivingDetectCallback;
import com.valmeza.livingdetection.constants.EsLivingDetectErrorCode;
import com.valmeza.livingdetection.util.AppExecutors;
import com.valmeza.livingdetection.util.MyLog;
import com.valmeza.ocr.lib.OCRManager;
import com.valmeza.ocr.lib.activity.OCRCameraActivity;
import com.valmeza.ocr.lib.callback.OCRCallback;
import com.valmeza.ocr.lib.constants.OCRErrorCode;
import com.valmeza.ocr.lib.constants.OcrResult;
import com.ifaa.esfaceauth.R;

import java.nio.charset.StandardCharsets;

public class InputUserInfoActivity extends Activity {
    private static Context mContext;
    /**
     * Static so the launcher can set it before the instance exists; every outcome of this page,
     * whether permission, exit or hand-over, goes to it.
     */
    private static EsLivingDetectCallback esLivingDetectCallback;
    private WebView mWebView;
    /**
     * Passed to every OCR run and handed back to the page by getCurrentToken.
     */
    private static String mToken;
    /**
     * URL of the page to show. Null means onCreate chooses the default; onDestroy and RPVAuthn
     * reset it to null.
     */
    public static String __currentPage;
    private static final int MY_PERMISSIONS_REQUEST = 1;
    /**
     * Static, so one refusal is remembered by later instances in the same process.
     */
    private static boolean cameraRefused = false;
    /**
     * Set just before a deliberate leave (OCR camera, face auth, permission failure); the next
     * onStop reads it and resets it.
     */
    public boolean callFinish = false;
    /**
     * Set by a failed OCR and cleared by the first getIsError read.
     */
    private boolean isError = false;
    private String mError;
    /**
     * Last successful OCR result; toOCR clears it so the page never reads an older scan.
     */
    private OcrResult ocrResult;
    /** The card side that toOCR asked for while the camera permission was being requested. */
    private int pendingOcrType;


    /**
     * Builds the WebView once per instance; later calls do nothing because mWebView is already
     * set.
     */
    private void initWebView() {
        MyLog.debug("__currentPage : " + __currentPage);
        if (mWebView == null) {
            mWebView = findViewById(R.id.wv_input_user_info);
            mWebView.getSettings().setJavaScriptEnabled(true); // 使用js脚本
            mWebView.loadUrl(__currentPage);
            mWebView.setWebChromeClient(new WebChromeClient());
            mWebView.addJavascriptInterface(this, "InputUserInfo"); // 使用js调用本地方法

            // 重写WebViewClient
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Asset pages stay inside the WebView, and any other URL is sent to an
                    // external app. Returning true in both cases means the WebView never navigates
                    // on its own.
                    if (url != null && url.startsWith("file:///android_asset/")) {
                        //使用WebView加载显示url
                        view.loadUrl(url);
                    } else if (url != null) {
                        // 其他页面交由系统应用打开
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // With no app to open the link, the page simply stays where it is.
                            MyLog.error("no activity to open url : " + url);
                        }
                    }
                    //返回true
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }
            });
        }
    }

    /**
     * Uses FLAG_ACTIVITY_NEW_TASK because the caller's context may not be an activity. A null
     * token throws NullPointerException at getBytes, before anything is stored.
     */
    public static void startInputUserInfoActivity(Context context, String token, EsLivingDetectCallback callback) {
        Intent intent = new Intent(context, InputUserInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mToken = new String(token.getBytes(StandardCharsets.UTF_8));
        esLivingDetectCallback = callback;
        context.startActivity(intent);
        mContext = context;
    }

    /**
     * onSuccess only stores the result, so the page has to fetch it. A camera-permission error
     * ends the whole flow with ELD_PERMISSION, and any other error sets mError and isError for
     * showError and getIsError.
     */
    final OCRCallback ocrCallback = new OCRCallback() {
        @Override
        public void onSuccess(OcrResult result) {
            ocrResult = result;
        }

        @Override
        public void onError(OcrResult result) {
            mError = "识别失败，请重新识别";
            isError = true;
            if (result.getCode().equals(OCRErrorCode.CAMERA_PERMISSION_EXCEPTION.getValue())) {
                EsLivingDetectResult livingResult = new EsLivingDetectResult(EsLivingDetectErrorCode.ELD_PERMISSION, "申请摄像头权限被拒绝", "");
                if (esLivingDetectCallback != null) {
                    esLivingDetectCallback.onFinish(livingResult);
                } else {
                    MyLog.error("onRequestPermissionResult esLivingDetectCallback 已经被释放");
                }
                callFinish = true;
                finish();
            } else {
                showError();
            }
        }
    };

    @JavascriptInterface
    public String getOCRImg() {
        // The prefix turns the image string into a data URI that an img tag can show. Null is
        // returned before any success or after toOCR resets the result.
        if (ocrResult != null) {
            return "data:image/png;base64," + ocrResult.getImage();
        }
        return null;
    }

    @JavascriptInterface
    public String getOCRResult() {
        return ocrResult != null ? ocrResult.getData() : null;
    }

    /**
     * Runs on the JavaScript bridge thread.
     */
    @JavascriptInterface
    public void toOCR(int idcardType) {
        try {
            ocrResult = null;
            OCRManager ocrManage = new OCRManager(getApplicationContext());
            // ------------ 动态获取相机权限 ------------
            // 如果相机权限已被拒绝且不再提示，则回调权限错误并关闭页面
            if (cameraRefused && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                EsLivingDetectResult livingResult = new EsLivingDetectResult(EsLivingDetectErrorCode.ELD_PERMISSION, "申请摄像头权限被拒绝，请在设置中手动添加相机权限", "");
                if (esLivingDetectCallback != null) {
                    esLivingDetectCallback.onFinish(livingResult);
                } else {
                    MyLog.error("onRequestPermissionResult esLivingDetectCallback 已经被释放");
                }
                callFinish = true;
                finish();
                return;
            }

            // OCR starts once the camera may be used: now, or after the grant (onRequestPermissionsResult).
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                ocrManage.processOcr(idcardType, mToken, 0, ocrCallback);
            } else {
                pendingOcrType = idcardType;
                ActivityCompat.requestPermissions(this, OCRCameraActivity.permissions, MY_PERMISSIONS_REQUEST);
            }
            // ------------ 动态获取相机权限 ------------

            if (idcardType == 0) {
                __currentPage = "file:///android_asset/html/input_user_info_back.html";
            } else if (idcardType == 1) {
                __currentPage = "file:///android_asset/html/input_user_info_front.html";
            } else {
                showToast("不支持OCR类型 " + idcardType);
            }
            // Keeps the OCR camera covering this activity from making onStop report ELD_EXIT.
            callFinish = true;
        } catch (Exception e) {
            showToast(e.getMessage());
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void RPVAuthn() {
        // The same callback is passed on, so face auth reports the final result.
        FaceAuthActivity.startFaceAuthActivity(EsLivingDetectionManager.context, EsLivingDetectionManager.sg_currentLivingType, esLivingDetectCallback);
        callFinish = true;
        // Cleared so the next launch of this page starts from the default page.
        __currentPage = null;
        finish();
    }

    @JavascriptInterface
    public void logout() {
        // callFinish is not set here, so onStop reports ELD_EXIT unless an earlier step already
        // set it.
        finish();
    }

    @JavascriptInterface
    public void showError() {
        // Posted to the main thread because the page can call this from the bridge thread. Each
        // message is shown once, then cleared, and the user-cancel text is dropped without a
        // toast.
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if ("用户取消".equals(mError)) {
                    mError = null;
                }

                if (mError != null) {
                    showToast(mError);
                    mError = null;
                }
            }
        });
    }

    @JavascriptInterface
    public String getConfig() {
        String config = EsLivingDetectionManager.g_config.toJsonStr();
        MyLog.info(config);
        return config;
    }
    @JavascriptInterface
    public String getCurrentToken() {
        MyLog.info("current Token requested");
        return mToken;
    }

    @JavascriptInterface
    public void showToast(final String msg) {
        // The page calls this on the JavaScript bridge thread, which can't show a toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(InputUserInfoActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @JavascriptInterface
    public String getIsError() {
        // One-shot: after a failure, the first call returns a non-null marker and later calls
        // return null.
        if (isError) {
            isError = false;
            return "错误";
        } else {
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no page chosen, the back-side OCR page opens first only when the config sets both
        // ocrFirst and withOCR; otherwise the plain input page opens.
        if (__currentPage == null) {
            if (EsLivingDetectionManager.g_config.ocrFirst && EsLivingDetectionManager.g_config.withOCR) {
                __currentPage = "file:///android_asset/html/input_user_info_back.html";
            } else {
                __currentPage = "file:///android_asset/html/input_user_info.html";
            }
        }
        // Must come before setContentView, because window features can't be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_input_user_info);
        initWebView();
        if (mError != null) {
            showToast(mError);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting the page here means a fresh launch never resumes a card-side page.
        __currentPage = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        com.valmeza.ocr.lib.utils.MyLog.debug("InputUserInfoActivity.onRequestPermissionsResult");
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST:
                // Any denied camera entry reports ELD_PERMISSION and closes the page; otherwise the
                // OCR that toOCR asked for starts. Other permissions in the request are ignored.
                for (int i = 0; i < grantResults.length; i++) {
                    int result = grantResults[i];
                    String permission = permissions[i];
                    if (result == PackageManager.PERMISSION_DENIED && permission.equals(Manifest.permission.CAMERA)) {
                        cameraRefused = true; // refused once: without a rationale to show, toOCR no longer asks
                        if (esLivingDetectCallback != null) {
                            esLivingDetectCallback.onFinish(new EsLivingDetectResult(EsLivingDetectErrorCode.ELD_PERMISSION, "申请摄像头权限被拒绝", ""));
                        }
                        InputUserInfoActivity.this.finish();
                        return;
                    }
                }
                // pendingOcrType holds the side from the toOCR call that triggered this request.
                new OCRManager(getApplicationContext()).processOcr(pendingOcrType, mToken, 0, ocrCallback);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 重新获取焦点，回显错误
        showError();
        // toOCR switched the page (back or front side) while the OCR camera covered this one.
        if (mWebView != null && __currentPage != null && !__currentPage.equals(mWebView.getUrl())) {
            mWebView.loadUrl(__currentPage);
        }
    }

    /**
     * Reached both on a deliberate leave and when the user backgrounds or closes the page; only
     * the second case is reported.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // callFinish 表示页面是主动跳转离开的，此时不回调退出结果
        if (callFinish) {
            callFinish = false;
            return;
        }
        EsLivingDetectResult livingResult = new EsLivingDetectResult(EsLivingDetectErrorCode.ELD_EXIT, "程序退出/页面被置于后台 （页面不可见）", "");
        if (esLivingDetectCallback != null) {
            esLivingDetectCallback.onFinish(livingResult);
        } else {
            MyLog.error("onStop esLivingDetectCallback 已经被释放");
        }
    }
}
