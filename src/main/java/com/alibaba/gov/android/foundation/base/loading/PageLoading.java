/*
 * Shows a full-screen loading overlay over an activity's content area and removes it on dismiss.
 * show inflates the loading layout once, attaches it to the content container and optionally loads
 * an icon whose address comes from the globalConfig JSON in app config. dismiss detaches the
 * overlay and clears the references, so the next show builds a fresh one. Failures in both paths
 * are logged rather than thrown.
 */
package com.alibaba.gov.android.foundation.base.loading;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.gov.android.api.picLoader.IPictureLoaderService;
import com.alibaba.gov.android.common.config.AppConfig;
import com.alibaba.gov.android.foundation.ApplicationAgent;
import com.alibaba.gov.android.foundation.R;
import com.alibaba.gov.android.foundation.base.activity.BaseActivity;
import com.alibaba.gov.android.foundation.utils.GLog;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;

public class PageLoading implements IBaseLoading {

    private final String TAG = "PageLoading";

    private ViewGroup mActivityContentView;
    private View mLoadingView;
    private ImageView mLoadingIv;
    private Activity mActivity;

    public PageLoading(Activity activity) {
        mActivity = activity;
    }

    private void showLoadingInternal() {
        try {
            // Both references being null is the not-showing state, so repeated show calls without
            // a dismiss add only one overlay.
            if (mActivityContentView == null && mLoadingView == null && mActivity != null) {
                mActivityContentView = getActivityContentView();
                // The container is passed only for inflation; the view is added explicitly below
                // with MATCH_PARENT on both axes.
                mLoadingView = LayoutInflater.from(mActivity).inflate(R.layout.gov_foundation_loading_layout, mActivityContentView, false);
                mLoadingIv = mLoadingView.findViewById(R.id.gov_foundation_loading_iv);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // swallow clicks so the page below cannot be touched while loading
                mLoadingView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                mActivityContentView.addView(mLoadingView, lp);
                // The icon step catches its own exceptions, so a failure there leaves the overlay
                // showing.
                applyLoadingIcon();
            }
        } catch (Exception e) {
            // Resetting both fields returns to the not-showing state so a later show can try
            // again.
            mActivityContentView = null;
            mLoadingView = null;
            GLog.e(TAG, e.getLocalizedMessage(), e);
        }
    }

    private void applyLoadingIcon() {
        try {
            // A failure while parsing the config or fetching the picture service is caught below
            // and logged; the image view then keeps the visibility its layout defines.
            String config = AppConfig.getString("globalConfig");
            JSONObject globalConfig = JSONObject.parseObject(config);
            String loadingIcon = globalConfig.getString("loadingIcon");
            if (!TextUtils.isEmpty(loadingIcon)) {
                mLoadingIv.setVisibility(View.VISIBLE);
                IPictureLoaderService service = ServiceManager.getInstance()
                        .getService(IPictureLoaderService.class.getName());
                service.load(ApplicationAgent.getApplication().getApplicationContext(), loadingIcon).into(mLoadingIv);
            }
        } catch (Exception e) {
            GLog.e(TAG, e.getLocalizedMessage(), e);
        }
    }

    private ViewGroup getActivityContentView() {
        // For a BaseActivity the overlay covers only its gov_foundation_fl_content container;
        // other activities use the window's content root.
        if (mActivity instanceof BaseActivity) {
            return mActivity.findViewById(R.id.gov_foundation_fl_content);
        } else {
            return mActivity.findViewById(android.R.id.content);
        }
    }

    @Override
    public void dismiss() {
        try {
            // A dismiss without a preceding show, or a second dismiss, does nothing.
            if (mActivityContentView != null && mLoadingView != null) {
                mActivityContentView.removeView(mLoadingView);
                mLoadingView = null;
                mActivityContentView = null;
            }
        } catch (Exception e) {
            GLog.e(TAG, e.getLocalizedMessage(), e);
        }
    }

    @Override
    public void show() {
        if (mActivity != null) {
            showLoadingInternal();
        }
    }
}
