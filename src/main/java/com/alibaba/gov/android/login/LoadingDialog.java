/*
 * A loading dialog whose spinner image animates only while the dialog is visible: show starts the
 * progress animation after the window appears, and dismiss clears it.
 */
package com.alibaba.gov.android.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class LoadingDialog extends Dialog {

    private ImageView mProgress;


    private Context mContext;

    public LoadingDialog(Context context) {
        this(context,0);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    public void dismiss() {
        if(!isShowing()){
            return;
        }
        super.dismiss();
        if(mProgress!=null) {
            mProgress.clearAnimation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(View.inflate(getContext(), R.layout.core_dialog_loading, null));
        mProgress = findViewById(R.id.iv_progress);
    }

    @Override
    public void show() {
        // A second show while the dialog is visible returns early, so the animation is not
        // restarted.
        if (isShowing()) {
            return;
        }
        super.show();

        // mProgress is assigned in onCreate, which super.show() triggers on first display.
        if (mProgress != null) {
            mProgress.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.core_anim_progress));
        }
    }
}
