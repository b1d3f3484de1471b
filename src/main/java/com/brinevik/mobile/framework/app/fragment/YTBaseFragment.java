package com.brinevik.mobile.framework.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brinevik.mobile.framework.app.activity.YTFragmentActivity;

/**
 * Base of the container fragments: inflates the subclass's layout, then initView, initData and
 * initAction; receives the host's key presses.
 */
public abstract class YTBaseFragment extends Fragment {
    private static final long DOUBLE_CLICK_MILLIS = 500;
    protected YTFragmentActivity activity;
    private long lastClickTime = -DOUBLE_CLICK_MILLIS;

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initAction();

    public abstract int getContentLayout();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (YTFragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getContentLayout(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
        initAction();
    }

    public View findViewById(int id) {
        return getView().findViewById(id);
    }

    /** True when called again within half a second of the last call. */
    public boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < DOUBLE_CLICK_MILLIS;
        lastClickTime = now;
        return fast;
    }

    /** Returns true when the fragment has handled the key. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
