/*
 * Older template activity with the same hook order as BaseActivity: it builds the shared frame and
 * title bar, then calls initData, findViews, initViews, setListeners and requestData, and
 * registers with EventBus last when needEventBus is true. It has no fullscreen option and no
 * loading dialog, and it leaves the title bar visible. It is marked @Deprecated.
 */
package com.alibaba.gov.android.foundation.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.gov.android.common.view.BaseTitleBar;
import com.alibaba.gov.android.foundation.R;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public abstract class ZWBaseActivity extends FragmentActivity {

    private BaseTitleBar mBaseTitleBar;

    /**
     * mBaseTitleBar is assigned only in onCreate, so these toggles must be called after it.
     */
    protected void hideTitleBar() {
        mBaseTitleBar.hideTitleBar();
    }

    protected void showTitleBar() {
        mBaseTitleBar.showTitleBar();
    }

    private void init() {
        initBaseView();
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

    /**
     * Subclass content goes into the cleared frame, and the title bar takes pageTitle's value,
     * which is empty unless overridden.
     */
    private void initBaseView() {
        setContentView(R.layout.gov_foundation_activity_base_layout);
        FrameLayout mContent = findViewById(R.id.gov_foundation_fl_content);
        mContent.removeAllViews();
        LayoutInflater.from(this).inflate(getLayoutResId(), mContent, true);
        mBaseTitleBar = findViewById(R.id.gov_foundation_base_title_bar);
        mBaseTitleBar.setTitle(pageTitle());
    }

    protected boolean needEventBus() {
        return false;
    }

    private void initEventBus() {
        if (needEventBus()) {
            EventBus.getDefault().register(this);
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
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when registration was requested and actually happened, which keeps
        // destroy balanced with create.
        if (needEventBus()) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

}
