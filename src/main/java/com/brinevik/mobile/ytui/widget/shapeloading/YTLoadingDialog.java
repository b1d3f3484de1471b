package com.brinevik.mobile.ytui.widget.shapeloading;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brinevik.mobile.biz.h5.R;

/**
 * The UI kit's wait dialog: a spinner and an optional text.
 */
public class YTLoadingDialog extends Dialog {
    private static int defaultBg;
    private final TextView loadingText;

    /** The background of the dialogs created from now on (e.g. a dark one in dark mode). */
    public static void setDefalutBg(int drawableRes) {
        defaultBg = drawableRes;
    }

    public YTLoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.yt_loading_dialog);
        if (defaultBg != 0) {
            findViewById(R.id.yt_loading_panel).setBackgroundResource(defaultBg);
        }
        loadingText = findViewById(R.id.yt_loading_text);
    }

    public void setLoadingText(String text) {
        loadingText.setText(text);
        loadingText.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
