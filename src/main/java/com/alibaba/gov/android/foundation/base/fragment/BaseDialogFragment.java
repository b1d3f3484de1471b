/*
 * Builds a dialog fragment whose content comes from a subclass layout and whose window is shaped
 * by overridable hooks. getTheme picks a full-screen style or the default, onCreateView inflates
 * the layout, onViewCreated calls initViews then setListeners, and onActivityCreated applies
 * background, size, gravity and cancelability to the dialog window. show logs and returns instead
 * of committing when the manager cannot take a transaction.
 */
package com.alibaba.gov.android.foundation.base.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.gov.android.foundation.R;
import com.alibaba.gov.android.foundation.utils.GLog;

/**
 *
 * use BaseDialogFragment Own Benefit<br>
 * 1.Execute callback methods in right order:<br>
 *     initViews -> setListeners<br>
 *  b.Only show when the fragment manager's state allows it, otherwise log
 *  "fragment status error"<br>
 *  c.Bring some basic layout size setting methods<br>
 */
public abstract class BaseDialogFragment extends DialogFragment {

    private static final String TAG = "gov_BaseDialogFragment";

    @Override
    public int getTheme() {
        if (needFullScreen()) {
            return R.style.GovFoundationFullScreenDialog;
        } else {
            return 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog attaches the returned view itself.
        return inflater.inflate(getDialogLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs before setListeners so listeners can reference views the subclass has
        // already found.
        initViews(view, savedInstanceState);
        setListeners();
    }

    @LayoutRes
    protected abstract int getDialogLayoutRes();

    protected abstract void initViews(View view, Bundle savedInstanceState);

    protected void setListeners(){}

    protected int getWindowWidth() {
        return LayoutParams.WRAP_CONTENT;
    }

    protected int getWindowHeight() {
        return LayoutParams.WRAP_CONTENT;
    }

    protected int getWindowGravity() {
        return Gravity.CENTER;
    }

    protected boolean cancelable() {
        return false;
    }

    protected boolean needFullScreen() {
        return false;
    }

    protected Drawable getBackgroundDrawable() {
        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initWindow();
    }

    private void initWindow() {
        Window window = getDialog().getWindow();
        if (window != null) {
            Drawable background = getBackgroundDrawable();
            // A null background keeps whatever the theme supplies.
            if (background != null) {
                window.setBackgroundDrawable(background);
            }

            // In full-screen mode the theme decides size and placement, so the width, height and
            // gravity hooks are ignored.
            if (!needFullScreen()) {
                window.setLayout(getWindowWidth(), getWindowHeight());
                window.setGravity(getWindowGravity());
            }
        }
        // With the default false, back presses and outside touches do not dismiss the dialog.
        setCancelable(cancelable());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // After onSaveInstanceState, committing a show transaction would throw
        // IllegalStateException, so the call is dropped and logged here.
        if (manager == null || manager.isStateSaved() || manager.isDestroyed()) {
            GLog.e(TAG, manager == null ? "fragment can not be null" : "fragment status error, state saved: " + manager.isStateSaved());
            return;
        }
        super.show(manager, tag);
    }
}
