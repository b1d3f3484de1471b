/*
 * Base screen for login pages, where each subclass supplies a presenter. initData creates that
 * presenter and asks it to render from its initial state. initViews then adds the presenter's
 * fragment to the body container, so it relies on initData having run first. TransformEvent
 * messages from EventBus are forwarded to the presenter. One lazily created LoadingDialog is
 * shared by showDialog and dismissDialog, and onDestroy dismisses and drops it.
 */
package com.alibaba.gov.android.login.page.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.gov.android.api.tesseractpage.TransformEvent;
import com.alibaba.gov.android.foundation.base.activity.BaseActivity;
import com.alibaba.gov.android.login.LoadingDialog;
import com.alibaba.gov.android.login.R;

import java.util.Iterator;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

public abstract class BaseLoginActivity extends BaseActivity {

    private LoadingDialog dialog;

    protected BaseLoginPresenter<?> presenter;

    protected abstract BaseLoginPresenter<?> createPresenter();

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.login_activity_layout;
    }

    protected Uri getUriFromIntent(Intent intent, String url) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return Uri.parse(url);
        } else {
            Set<String> keySet = extras.keySet();

            boolean isFirst = true;
            StringBuilder builder = new StringBuilder(url);
            Iterator<String> keyIterator = keySet.iterator();

            while(keyIterator.hasNext()) {
                String key = keyIterator.next();
                if (isFirst) {
                    isFirst = false;
                    builder.append("?");
                } else {
                    builder.append("&");
                }

                builder.append(key).append("=").append(extras.getString(key));
            }
            return Uri.parse(builder.toString());
        }
    }

    @Override
    protected void initData(Intent intent) {
        presenter = createPresenter();

        // A null argument makes the presenter render from the state it was constructed with.
        presenter.setState(null);
        getTitleBar().setTitle(pageTitle());
    }

    @Override
    protected void initViews() {
        showTitleBar();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = presenter.createFragment();
        ft.add(R.id.common_tesseract_body, fragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    @Subscribe
    public void onEvent(TransformEvent event) {
        presenter.onEvent(event);
    }

    @Override
    protected String pageTitle() {
        // pageTitle can be called before the presenter exists, and in that case the title is
        // empty.
        if (presenter == null) return "";
        return presenter.pageTitle();
    }

    public void showDialog() {
        if (dialog == null) {
            dialog = new LoadingDialog(this);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
