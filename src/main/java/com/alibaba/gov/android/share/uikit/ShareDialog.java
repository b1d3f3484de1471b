/*
 * Shows a bottom sheet listing the configured share items and reports the tapped item's type when
 * it closes. The dialog is only made through Builder, which also sets the dismiss listener.
 * onCreate inflates the layout, fills one row per item from ShareItemUtil and wires the dismiss
 * callback. Tapping a row records its type and dismisses, so both a choice and a plain cancel
 * arrive through the same onDismiss call.
 */
package com.alibaba.gov.android.share.uikit;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.gov.android.share.R;
import com.alibaba.gov.android.share.common.data.ShareItem;
import com.alibaba.gov.android.share.common.helper.ShareItemUtil;

/**
 * 分享 Dialog: one row per configured share item; the tapped item's type is reported on dismiss,
 * null when the dialog is closed without a choice.
 */
public class ShareDialog extends Dialog {

    private OnDialogDismissListener mOnDialogDismissListener;
    private LinearLayout mShareContainerLayout;
    private String mTypeName;

    private ShareDialog(Activity activity) {
        super(activity);
    }

    private void initDialogAttr() {
        // The window is pinned to the bottom, spans the full width and wraps its height; without a
        // window these settings are skipped.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(R.color.colorWhite);
        }
    }

    private void updateData() {
        for (final ShareItem shareItem : ShareItemUtil.getShareItems()) {
            // Each row is inflated with the container as parent but not attached, so its layout
            // params apply. Rows are then added one by one in the order getShareItems returns
            // them.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.share_dialog_share_item, mShareContainerLayout, false);
            TextView descTextView = itemView.findViewById(R.id.tv_desc);
            descTextView.setText(shareItem.getDesc());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The type is stored before dismiss so the dismiss listener sees it; without a
                    // tap it stays null.
                    mTypeName = shareItem.getType();
                    dismiss();
                }
            });
            mShareContainerLayout.addView(itemView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialog_share_content);
        initDialogAttr();
        mShareContainerLayout = findViewById(R.id.share_container);
        updateData();
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mOnDialogDismissListener != null) {
                    mOnDialogDismissListener.onDismiss(mTypeName);
                }
            }
        });
    }

    public static class Builder {
        private ShareDialog mDialog;

        public Builder(Activity activity) {
            mDialog = new ShareDialog(activity);
        }

        public ShareDialog build() {
            return mDialog;
        }

        /**
         * This can be called before or after the dialog is shown, since onDismiss reads the field
         * only when the dialog closes.
         */
        public Builder setOnDismissListener(OnDialogDismissListener onDismissListener) {
            mDialog.mOnDialogDismissListener = onDismissListener;
            return this;
        }
    }

    public interface OnDialogDismissListener {
        void onDismiss(String typeName);
    }
}
