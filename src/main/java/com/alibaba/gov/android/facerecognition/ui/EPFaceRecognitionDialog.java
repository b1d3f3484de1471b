/*
 * A dialog anchored to the bottom of the screen that lists the face recognition options from
 * EPFaceRecognitionUtil.getFaceRecognitionItems and reports the chosen type when it closes.
 * Builder creates the dialog and stores the dismiss callback. onCreate inflates the content, sizes
 * the window, fills the row container and installs the dismiss listener. Tapping a row stores that
 * row's type in mType and dismisses the dialog. The dismiss listener then passes mType to the
 * callback, which is null if no row was tapped.
 */
package com.alibaba.gov.android.facerecognition.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.gov.android.face.R;
import com.alibaba.gov.android.facerecognition.data.EPFaceRecognitionItem;
import com.alibaba.gov.android.facerecognition.util.EPFaceRecognitionUtil;

import java.util.List;

/**
 * 封装的人脸识别弹窗.
 */
public class EPFaceRecognitionDialog extends Dialog {

    /**
     * Only a row tap sets this and nothing resets it, so it stays null until the first tap.
     */
    private String mType;
    private OnDialogDismissListener mOnDialogDismissListener;

    private LinearLayout mItemContainerLayout;

    private EPFaceRecognitionDialog(@NonNull Activity activity) {
        super(activity);
    }

    /**
     * Makes the window span the full width with content height, pinned to the bottom on a white
     * background.
     */
    private void initDialogAttr() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setAttributes(layoutParams);
            window.setBackgroundDrawableResource(R.color.colorWhite);
        }
    }

    private void initView() {
        mItemContainerLayout = findViewById(R.id.cashier_desk_pay_container);
    }

    private void registerOnItemClickListener(View view, EPFaceRecognitionItem data) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = data.getType();
                dismiss();
            }
        });
    }

    /**
     * Every dismissal, including cancel, passes through here; only an item tap sets mType
     * first.
     */
    private void setListener() {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(mOnDialogDismissListener != null) {
                    mOnDialogDismissListener.onDismiss(mType);
                }
            }
        });
    }

    /**
     * If the list is empty, the container keeps whatever children the layout gave it. Otherwise
     * those children are cleared and one row is inflated for each item, in list order.
     */
    private void updateData() {
        List<EPFaceRecognitionItem> datas = EPFaceRecognitionUtil.getFaceRecognitionItems();
        if(datas.size() > 0) {
            mItemContainerLayout.removeAllViews();
            for(EPFaceRecognitionItem data : datas) {
                // Passing the container resolves the row's layout params, while attachToRoot false
                // leaves the explicit addView below to attach it.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.face_recognition_face_recognition_dialog_item, mItemContainerLayout, false);
                ((TextView)view.findViewById(R.id.tv_desc)).setText(data.getDesc());
                registerOnItemClickListener(view, data);
                mItemContainerLayout.addView(view);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_recognition_dialog_face_recognition_content);
        initDialogAttr();
        // Must run before updateData, which adds rows to mItemContainerLayout.
        initView();
        updateData();
        setListener();
    }

    /**
     * build returns the same instance every time. The listener field is read only at dismiss time,
     * so setOnDismissListener also works after build.
     */
    public static class Builder {
        private EPFaceRecognitionDialog mDialog;

        public Builder(Activity activity)  {
            mDialog = new EPFaceRecognitionDialog(activity);
        }

        public EPFaceRecognitionDialog build() {
            return mDialog;
        }

        public Builder setOnDismissListener(OnDialogDismissListener listener) {
            mDialog.mOnDialogDismissListener = listener;
            return this;
        }
    }

    /**
     * type is the tapped row's type, or null when the dialog was closed without a tap.
     */
    public interface OnDialogDismissListener {
        void onDismiss(String type);
    }
}
