/*
 * Template activity. onCreate wraps the subclass layout in a shared frame with a title bar and
 * creates a PageLoading dialog. It then calls the subclass hooks in a fixed order: initData with
 * the launching intent, findViews, initViews, setListeners, requestData, and finally optional
 * EventBus registration. Subclasses must supply getLayoutResId and findViews, and may override
 * pageTitle, needFullScreen and needEventBus. The title bar starts hidden until showTitleBar is
 * called. When needEventBus is true, onDestroy unregisters from EventBus, so needEventBus should
 * return the same value at creation and destruction.
 */
package com.alibaba.gov.android.foundation.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.gov.android.common.view.BaseTitleBar;
import com.alibaba.gov.android.foundation.R;
import com.alibaba.gov.android.foundation.base.loading.PageLoading;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends FragmentActivity {

    private BaseTitleBar mBaseTitleBar;

    private PageLoading mLoadingDialog;


    private void checkIfFullscreen() {
        if (needFullScreen()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    protected void hideTitleBar() {
        if (mBaseTitleBar != null) {
            mBaseTitleBar.hideTitleBar();
        }
    }

    protected void showTitleBar() {
        if (mBaseTitleBar != null) {
            mBaseTitleBar.showTitleBar();
        }
    }

    /**
     * The hooks run after initBaseView, so findViews can locate the subclass's views, and after
     * the loading dialog exists, so requestData may call showLoading.
     */
    private void init() {
        initBaseView();
        initLoadingDialog();
        hideTitleBar();
        initData(getIntent());
        findViews();
        initViews();
        setListeners();
        requestData();
        initEventBus();
    }

    protected BaseTitleBar getTitleBar() {
        return mBaseTitleBar;
    }

    private void initBaseView() {
        setContentView(R.layout.gov_foundation_activity_base_layout);
        FrameLayout mContent = findViewById(R.id.gov_foundation_fl_content);
        // Clears anything the base layout placed in the frame before the subclass layout is
        // inflated straight into it.
        mContent.removeAllViews();
        LayoutInflater.from(this).inflate(getLayoutResId(), mContent, true);
        mBaseTitleBar = findViewById(R.id.gov_foundation_base_title_bar);
        mBaseTitleBar.setTitle(pageTitle());
    }

    private void initEventBus() {
        if (needEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    private void initLoadingDialog() {
        mLoadingDialog = new PageLoading(this);
    }

    protected boolean needFullScreen() {
        return false;
    }

    protected boolean needEventBus() {
        return false;
    }

    /**
     * The null checks cover calls made before init has created the dialog.
     */
    protected void hideLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    protected void showLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
    }

    protected void initData(Intent intent) {

    }

    protected abstract void findViews();

    protected void initViews() {

    }

    protected void setListeners() {

    }

    protected void requestData() {

    }

    protected String pageTitle() {
        return "";
    }

    protected abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature only works before content is set, so this must precede
        // super.onCreate and the setContentView in init.
        checkIfFullscreen();
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (needEventBus()) {
            // Checking isRegistered avoids unregistering a subscriber that never registered.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

}
