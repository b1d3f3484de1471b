/*
 * Bottom-sheet dialog that lists each Payment from PaymentUtil as a row and reports the chosen
 * type to one OnDialogDismissListener. The Builder creates the dialog and sets the listener;
 * onCreate then inflates the layout, fills the rows and attaches the dismiss hook. A tap on a row
 * stores its type in mPayType and dismisses, and the dismiss hook forwards mPayType, which stays
 * null if no row was tapped.
 */
package com.alibaba.gov.android.cashierdesk.common.uikit;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.gov.android.cashierdesk.R;
import com.alibaba.gov.android.cashierdesk.common.data.Payment;
import com.alibaba.gov.android.cashierdesk.common.helper.PaymentUtil;

import java.util.List;

/**
 * 收银台 Dialog
 */

public class CashierDeskDialog extends Dialog {

    private OnDialogDismissListener mOnDialogDismissListener;
    private LinearLayout mPayContainerLayout;
    private String mPayType;

    /**
     * Private, so instances come only from Builder.
     */
    private CashierDeskDialog(Activity activity) {
        super(activity);
    }

    /**
     * Pins the window to the bottom edge, full width and only as tall as its content, on a white
     * background.
     */
    private void initDialogAttr() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams windowParams = window.getAttributes();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setAttributes(windowParams);
            window.setBackgroundDrawableResource(R.color.colorWhite);
        }
    }

    private void initView() {
        mPayContainerLayout = findViewById(R.id.cashier_desk_pay_container);
    }

    /**
     * Recording the type before dismiss matters because the dismiss hook reads mPayType right
     * away.
     */
    private void registerOnItemClickListener(View itemView, final Payment payment) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayType = payment.getType();
                dismiss();
            }
        });
    }

    /**
     * Each dismissal reaches the listener, including those without a tap, in which case payType is
     * null.
     */
    private void setListener() {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mOnDialogDismissListener != null) {
                    mOnDialogDismissListener.onDismiss(mPayType);
                }
            }
        });
    }

    /**
     * With an empty list nothing is removed or added, so the container keeps whatever the layout
     * itself holds.
     */
    private void updateData() {
        List<Payment> payments = PaymentUtil.getPayments();
        if (payments.size() > 0) {
            mPayContainerLayout.removeAllViews();
            for (Payment payment : payments) {
                // Inflating against the container with attachToRoot false gives the row the
                // container's layout params; addView below attaches it.
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.cashier_desk_dialog_cashier_desk_item, mPayContainerLayout, false);
                TextView descTextView = itemView.findViewById(R.id.tv_desc);
                descTextView.setText(payment.getDesc());
                registerOnItemClickListener(itemView, payment);
                mPayContainerLayout.addView(itemView);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set first: initView looks up the container in it, and
        // updateData fills that container.
        setContentView(R.layout.cashier_desk_dialog_cashier_desk_content);
        initDialogAttr();
        initView();
        updateData();
        setListener();
    }

    /**
     * The dialog is created in the constructor, so build returns that same instance on each call.
     */
    public static class Builder {
        private CashierDeskDialog mDialog;

        public Builder(Activity activity) {
            mDialog = new CashierDeskDialog(activity);
        }

        public CashierDeskDialog build() {
            return mDialog;
        }

        public Builder setOnDismissListener(OnDialogDismissListener onDismissListener) {
            // Written straight into the field; the hook added in onCreate reads it only when the
            // dialog is dismissed.
            mDialog.mOnDialogDismissListener = onDismissListener;
            return this;
        }

    }

    public interface OnDialogDismissListener {
        void onDismiss(String payType);
    }

}
