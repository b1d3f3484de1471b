/*
 * Shows a WebViewNetworkFragment in a full-width window anchored to the bottom of the screen,
 * sized from intent extras, and themes itself light or dark. The intent extras are passed on
 * unchanged as the fragment's arguments. The fragment reaches back through ProgressDialogListener
 * to show and hide a single loading dialog that this activity owns. Activity results are forwarded
 * to the H5 plugin result manager. The theme is chosen in onCreate, and a night-mode configuration
 * change recreates the activity so that choice runs again.
 */
package com.brinevik.mobile.biz.h5.container;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brinevik.mobile.biz.h5.R;
import com.brinevik.mobile.biz.h5.listener.ProgressDialogListener;
import com.brinevik.mobile.framework.app.activity.YTFragmentActivity;
import com.brinevik.mobile.h5core.h5container.H5PluginResultManager;
import com.brinevik.mobile.ytui.widget.shapeloading.YTLoadingDialog;

public class WebViewNetworkActivity extends YTFragmentActivity implements ProgressDialogListener {
    public static final String NAME_URL = "URL";

    /**
     * 用于自定义跳转
     */
    public static final String NAME_JUMP_PAGE = "JUMP_PAGE";
    public static final String NAME_KEYBACK_USE = "KEYBACK_USE";
    public static final String NEED_CUT_FULL_SCREE = "NEED_CUT_FULL_SCREE";

    private YTLoadingDialog waitDialog;
    private FrameLayout fragments_contain;
    private RelativeLayout rl_fragments;
    private int height;
    @Override
    protected void initView() {
        // Sizing rule: a nonzero height extra is used as is; otherwise a nonzero percentage scales
        // the display height. For example, percentage 0.6 on a 2000 px display gives
        // (int)(2000*0.6)=1200 px. With neither extra set, the height extra's default of 0 is
        // applied.
        int height = getIntent().getIntExtra("height", 0);
        double percent = getIntent().getDoubleExtra("percentage", 0);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        if(height == 0 && percent != 0) {
            if (percent != 0 && height == 0) {
                wl.height = (int) (getScreenHeight() * percent);
            } else if (percent != 0 && height != 0) {
                wl.height = (int) (getScreenHeight() * percent);
            }
        } else {
            wl.height = height;
        }
        // The window keeps full width and sits at the bottom, and touches outside it do not finish
        // the activity.
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(wl);
        setFinishOnTouchOutside(false);
    }
    /**
     * Reads the height in pixels of the default display through Display.getSize.
     */
    private int getScreenHeight(){
        Point outSize = new Point() ;
        getWindowManager().getDefaultDisplay().getSize( outSize ) ;
        return outSize.y ;

    }
    @Override
    protected int getContentLayout() {
        return R.layout.zjrcu_webview_contain_network;
    }

    protected WebViewNetworkFragment webViewFragment;

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            webViewFragment = new WebViewNetworkFragment();
            webViewFragment.setArguments(bundle);
            // Because the intent extras become the fragment's arguments, the URL, back-key,
            // title-bar and screenshot options are read by WebViewNetworkFragment from this same
            // bundle.
            changeFragment(webViewFragment, false, false);

            // h5需要自定义返回页面
            Class clazz = (Class)bundle.get(NAME_JUMP_PAGE);
            // NAME_JUMP_PAGE must hold a Class object; when present, that activity is started
            // right after the fragment is placed.
            if (clazz != null) {
                startActivity(new Intent(this, clazz));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result is handed to H5PluginResultManager first, then to the base class.
        H5PluginResultManager.getInstance().dispatchResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // When fragmentCount reports none, the activity finishes itself; otherwise the base class
        // handles back.
        if (fragmentCount() == 0) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void showProgressDialog(String msg) {
        // A single dialog is created lazily and reused. Each call updates its text even while it
        // is already showing, so repeated calls only relabel it.
        if (waitDialog == null) {
            waitDialog = new YTLoadingDialog(this);
        }
        waitDialog.setLoadingText(msg);

        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        // A dismiss before any show does nothing, and the dialog instance is kept for the next
        // show.
        if (waitDialog != null) {
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
        }
    }

    /**
     * 判断是否是深色模式
     */
    public static boolean getDarkModeStatus(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 正常开启页面，判断当前模式
        if (getDarkModeStatus(WebViewNetworkActivity.this)) {
            // 深色模式
            setTheme(R.style.main_dark_theme);
            // In dark mode a drawable is also passed to YTLoadingDialog.setDefalutBg before any
            // dialog is built.
            YTLoadingDialog.setDefalutBg(R.drawable.loading_img_bg_shape);
        } else {
            // 浅色模式
            setTheme(R.style.main_light_theme);
        }
        // setTheme has to run before super.onCreate so that views inflated afterwards use the
        // chosen theme.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 监听是否打开了深色模式，切换后重建Activity
        switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            // Both night states recreate the activity so onCreate picks the matching theme again;
            // an undefined night mode does nothing.
            case Configuration.UI_MODE_NIGHT_YES:
                Log.e("=======", "=====开启夜间模式====");
                this.recreate();
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                Log.e("=======", "=====关闭夜间模式====");
                this.recreate();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same enter and exit animation pair is applied both when the activity stops and when
        // it is destroyed.
        overridePendingTransition(R.anim.zjrcu_pop_enter_anim, R.anim.zjrcu_bottom_silent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        overridePendingTransition(R.anim.zjrcu_pop_enter_anim, R.anim.zjrcu_bottom_silent);
    }

}
