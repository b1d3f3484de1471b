/*
 * Provides a fragment base that wraps the subclass layout in a FrameLayout with a hidden loading
 * overlay stacked on top, and runs setup hooks in a fixed order once the view exists. The root is
 * cached in mView and reused when the view is recreated, so the hooks in onViewCreated run again
 * on the same views. EventBus registration follows the hooks when needEventBus returns true and is
 * undone in onDestroyView.
 */
package com.alibaba.gov.android.foundation.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.gov.android.foundation.ApplicationAgent;
import com.alibaba.gov.android.foundation.R;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment {

    private ViewGroup mView;
    private View mLoadingView;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        initViews(view);
        setListeners();
        // requestData comes after the view hooks so results can be bound to views already found
        // and wired.
        requestData();
        // Registering last means events arrive only once the views are ready.
        initEventBus();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first call builds the tree; later calls return the cached tree, first detached from
        // its old parent, because a view that still has a parent cannot be added to a new
        // container.
        if (mView == null) {
            mView = new FrameLayout(ApplicationAgent.getApplication().getApplicationContext());
            FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            View content = inflater.inflate(getLayoutResId(), mView, false);
            // Content is added first so the loading layout, added second, draws above it.
            mView.addView(content, parentParams);

            //add loading view
            mLoadingView =  LayoutInflater.from(getContext()).inflate(R.layout.gov_foundation_loading_layout, mView, false);
            mLoadingView.setVisibility(View.GONE);
            mView.addView(mLoadingView, parentParams);
        } else {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        }
        return mView;
    }

    protected void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            // swallow clicks so the content below cannot be touched while loading
            mLoadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    protected void hideLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The isRegistered check keeps unregister matched to an earlier register.
        if (needEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public abstract int getLayoutResId();

    public abstract void findViews(View view);

    public void initViews(View view) {
    }

    public void requestData() {
    }

    public void setListeners() {
    }

    private void initEventBus() {
        if (needEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    public boolean needEventBus() {
        return false;
    }

}
