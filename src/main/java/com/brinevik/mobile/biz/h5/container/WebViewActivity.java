/*
 * Hosts a web page for the H5 module in a single WebViewFragment and forwards activity-level
 * events to it and to the plugin layer. initData passes the launching intent's extras to the
 * fragment as its arguments, so the URL, back-key and full-page-draw options all travel in one
 * bundle. The activity also owns the shared loading dialog that the fragment drives through
 * ProgressDialogListener. It picks a light or dark theme in onCreate and recreates itself when
 * night mode changes. Activity results are handed to H5PluginResultManager, and permission results
 * to PermissionHelper.
 */
package com.brinevik.mobile.biz.h5.container;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.brinevik.mobile.biz.h5.R;
import com.brinevik.mobile.biz.h5.listener.ProgressDialogListener;
import com.brinevik.mobile.biz.h5.plugin.util.PermissionHelper;
import com.brinevik.mobile.framework.app.activity.YTFragmentActivity;
import com.brinevik.mobile.h5core.h5container.H5PluginResultManager;
import com.brinevik.mobile.ytui.widget.shapeloading.YTLoadingDialog;

public class WebViewActivity extends YTFragmentActivity implements ProgressDialogListener {

    /**
     * 页面链接地址
     */
    public static final String NAME_URL = "URL";
    /**
     * 是否点击返回键使用自带的功能，默认为true
     */
    public static final String NAME_KEYBACK_USE = "KEYBACK_USE";
    /**
     * 启动此Activity之后进入的界面
     */
    public static final String NAME_JUMP_PAGE = "JUMP_PAGE";
    /**
     * 是否需要开启整个页面绘制模式
     */
    public static final String NEED_CUT_FULL_SCREE = "NEED_CUT_FULL_SCREE";

    /**
     * Set only when the launching intent has extras; gotoBack and setTopBarVisibility do nothing
     * while it is null.
     */
    protected WebViewFragment webViewFragment;
    /**
     * Created lazily on the first showProgressDialog call and reused after that.
     */
    private YTLoadingDialog waitDialog;

    /**
     * 黑暗模式
     */
    public static boolean getDarkModeStatus(Context context) {
        // Keeps only the night bits of uiMode, so other mode flags packed into the same int cannot
        // affect the comparison.
        int mode = context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return Configuration.UI_MODE_NIGHT_YES == mode;
    }


    @Override
    protected void initView() {

    }

    /**
     * 根据url打开一个新页面
     */
    @Override
    protected void initData() {
        // Without extras no fragment is added and the activity shows only its container layout.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            webViewFragment = new WebViewFragment();
            webViewFragment.setArguments(bundle);
            changeFragment(webViewFragment, false, false);

            // The extra must hold a Class object; any other stored type makes this cast throw
            // ClassCastException.
            Class pageClass = (Class) bundle.get(NAME_JUMP_PAGE);
            if (pageClass != null) {
                Intent intent = new Intent(WebViewActivity.this,
                        pageClass);
                // The jump page opens on top of this activity, so returning from it lands on the
                // web page just added.
                startActivity(intent);
            }
        }
    }

    private void getPermission() {
        PermissionHelper.runOnPermissionGranted(this, new Runnable() {

                    @Override
                    public         void run() {
                        Bundle bundle = getIntent().getExtras();
                        if (bundle != null) {
                            webViewFragment = new WebViewFragment();
                            webViewFragment.setArguments(bundle);
                            changeFragment(webViewFragment, false, false);

                            Class pageClass = (Class) bundle.get(NAME_JUMP_PAGE);
                            if (pageClass != null) {
                                Intent intent = new Intent(WebViewActivity.this,
                                        pageClass);
                                startActivity(intent);
                            }
                        }
                    }
                },
                new Runnable() {

                    @Override
                    public         void run() {
                        getPermission();
                    }
                },
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.zjrcu_webview_contain;
    }

    @Override
    public void onBackPressed() {
        // While the loading dialog is visible, back only closes the dialog and the page stays.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        } else {
            // fragmentCount() comes from the base activity; with nothing counted, back closes the
            // activity instead of popping.
            if (fragmentCount() == 0) {
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    public void gotoBack() {
        // Finishes only when the fragment is visible and the WebView has no history left;
        // otherwise gotoBack has already stepped back one page.
        if (webViewFragment != null && webViewFragment.isVisible() && !webViewFragment.gotoBack()) {
            finish();
        }
    }

    /**
     * 设置头部导航是否显示
     *
     * @param visible
     */
    public void setTopBarVisibility(boolean visible) {
        if (webViewFragment != null && webViewFragment.isVisible()) {
            webViewFragment.setTopBarVisibility(visible);
        }
    }

    @Override
    public void showProgressDialog(String message) {
        if (waitDialog == null) {
            waitDialog = new YTLoadingDialog(this);
            // FLAG_NOT_FOCUSABLE keeps the dialog window from taking input focus, so key events
            // keep going to the activity.
            waitDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        // The text is refreshed on every call, even while the dialog is already showing; the
        // fragment passes null here.
        waitDialog.setLoadingText(message);
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Plugins get the result before the framework passes it on to fragments, so plugin
        // requests and the fragment's file chooser share this path.
        H5PluginResultManager.getInstance().dispatchResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 夜间模式切换时重建页面
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only when the activity declares that it handles uiMode changes;
        // recreate() then runs onCreate again, which picks the matching theme.
        switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                Log.e("=======", "=====开启夜间模式====");
                recreate();
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                Log.e("=======", "=====关闭夜间模式====");
                recreate();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the views inflated there use it.
        if (WebViewActivity.getDarkModeStatus(this)) {
            setTheme(R.style.main_dark_theme);
            YTLoadingDialog.setDefalutBg(R.drawable.loading_img_bg_shape);
        }else {
            setTheme(R.style.main_light_theme);
        }
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets PermissionHelper match the request code and run the success or retry callback it
        // holds.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
