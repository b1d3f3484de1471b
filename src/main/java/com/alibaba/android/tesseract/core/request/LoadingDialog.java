/*
 * Wraps a full-screen, undimmed Android Dialog that shows the shared loading layout. The
 * constructor builds the dialog once; show and dismiss then act only when its showing state
 * differs, and setup or toggle errors are logged instead of thrown. The window height is trimmed
 * by the status bar height when both sizes can be read.
 */
package com.alibaba.android.tesseract.core.request;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.android.tesseract.R;

import java.lang.reflect.Field;

/**
 * Tesseract 共享 Loading 框
 *
 */
public class LoadingDialog {
    private Dialog mLoadingDialog;
    private Context mContext;

    public LoadingDialog(Context context) {
        mContext = context;
        init();
    }

    /**
     * Picks heightPixels in portrait and widthPixels in any other orientation, and returns 0 for a
     * null context, which init treats as an unknown size.
     */
    private int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Configuration cf = context.getResources().getConfiguration();
        int orientation = cf.orientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return dm.heightPixels;
        }
        return dm.widthPixels;
    }

    /**
     * Get statusbar height
     *
     * @param context
     * @return status height
     */
    private int getStatusBarHeight(Context context) {
        // Looks up the status bar dimen id in the platform's internal resource class by
        // reflection; any failure, such as the class or field being absent, yields 0.
        int statusHeight = 0;
        try {
            Class<?> temp = Class.forName("com.android.internal.R$dimen");
            Object obj = temp.newInstance();
            Field field = temp.getField("status_bar_height");
            String id = field.get(obj).toString();
            statusHeight = context.getResources().getDimensionPixelSize(Integer.parseInt(id));
            return statusHeight;
        } catch (Exception e) {
            return 0;
        }
    }

    private void init() {
        try {
            // If the Dialog constructor throws, mLoadingDialog stays null, and show, dismiss and
            // isShowing then do nothing.
            mLoadingDialog = new Dialog(mContext, R.style.Dialog_Status_Container);
            View loadingContentView = View.inflate(mContext, R.layout.tesseract_loading, null);
            mLoadingDialog.setContentView(loadingContentView);
            Window dialogWindow = mLoadingDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.dimAmount = 0F;
            dialogWindow.setAttributes(lp);
            int screenHeight = getScreenHeight(mContext);
            int statusBarHeight = getStatusBarHeight(mContext);
            int height = screenHeight - statusBarHeight;
            // For example a 2340 px screen with an 80 px status bar gives a 2260 px window; if
            // either value is 0 the window keeps its MATCH_PARENT height.
            if (screenHeight > 0 && statusBarHeight > 0 && height > 0) {
                mLoadingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
            }
            mLoadingDialog.setCancelable(true);
            // A cancel, such as the back key, dismisses the dialog; cancelable(false) turns this
            // off.
            mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();

                }
            });
        } catch (Throwable t) {
            Log.e("loading dialog", t.toString());
        }
    }

    public void show() {
        try {
            // Skips a dialog that is already visible so repeated calls do not show it twice.
            if (null != mLoadingDialog && !mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        } catch (Throwable t) {
            Log.e("loading dialog", t.toString());
        }
    }

    /**
     * Loading 是否可以被取消
     *
     * @param cancelable
     */
    public void cancelable(boolean cancelable) {
        mLoadingDialog.setCancelable(cancelable);
    }

    public void dismiss() {
        try {
            if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        } catch (Throwable t) {
            Log.e("loading dialog", t.toString());
        }
    }

    public boolean isShowing() {
        return mLoadingDialog != null && mLoadingDialog.isShowing();
    }
}
