package com.brinevik.mobile.framework.app.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.brinevik.mobile.biz.h5.R;
import com.brinevik.mobile.framework.app.fragment.YTBaseFragment;

/**
 * Base of the container screens: sets the subclass's layout, then initView and initData; shows
 * fragments in the layout's fragments_contain and hands key presses to the fragment shown.
 */
public abstract class YTFragmentActivity extends FragmentActivity {

    protected abstract void initView();

    protected abstract void initData();

    protected abstract int getContentLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayout());
        initView();
        initData();
    }

    /** Whether the status bar is immersive (content drawn below it); these screens keep it solid. */
    public boolean isInitImmersionBar() {
        return false;
    }

    public void changeFragment(Fragment fragment, boolean addToBackStack, boolean animate) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(R.anim.zjrcu_pop_enter_anim, R.anim.zjrcu_bottom_silent);
        }
        transaction.replace(R.id.fragments_contain, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    public int fragmentCount() {
        return getSupportFragmentManager().getBackStackEntryCount();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragments_contain);
        if (current instanceof YTBaseFragment && ((YTBaseFragment) current).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
