/*
 * Builds the bar's children in code, not from a layout: a square back icon, a back label, a title
 * that takes the remaining width and an empty square on the right. The bar is white, lays its
 * children out in a row and is at least 48dp tall. Callers set the title and toggle visibility,
 * and they can reach the two back views to change them.
 */
package com.alibaba.gov.android.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The pages' title bar: a back icon and a back text on the left (both finish the page) and the
 * title.
 */
public class BaseTitleBar extends LinearLayout {

    private final ImageView mBackImageView;
    private final TextView mBackTextView;
    private final TextView mTitleView;

    public BaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        // 48dp converted to pixels for this display, e.g. 144 px at density 3.0; it sets the
        // minimum height and the size of both squares.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setMinimumHeight(height);
        OnClickListener back = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a context that is itself an Activity gets onBackPressed; with a wrapped
                // context the click does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        };
        mBackImageView = new ImageView(context);
        mBackImageView.setImageResource(android.R.drawable.ic_media_previous);
        mBackImageView.setOnClickListener(back);
        // Square back icon, height by height pixels.
        addView(mBackImageView, new LayoutParams(height, height));
        mBackTextView = new TextView(context);
        mBackTextView.setText("返回");
        mBackTextView.setTextColor(Color.DKGRAY);
        mBackTextView.setOnClickListener(back);
        addView(mBackTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.BLACK);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setSingleLine(true);
        // Width 0 with weight 1 gives the title all the space left after the fixed-size children.
        addView(mTitleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // keeps the title centred against the back button
        addView(new View(context), new LayoutParams(height, height));
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void hideTitleBar() {
        // GONE also gives up the bar's layout space, unlike INVISIBLE.
        setVisibility(GONE);
    }

    public void showTitleBar() {
        setVisibility(VISIBLE);
    }

    /**
     * Exposed so pages can change the back label or replace its click listener.
     */
    public TextView getBackTextView() {
        return mBackTextView;
    }

    public ImageView getBackImageView() {
        return mBackImageView;
    }
}
