/*
 * A ScrollView whose measured height is capped by a pixel limit set through setMaxHeight, with a
 * limit of zero or less meaning no cap.
 */
package com.alibaba.gov.android.privacy.service.tip.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * @Description: 限制最大高度的ScrollView
 */
public class ScrollViewWithMaxHeight extends ScrollView {

    private int mMaxHeight;

    public ScrollViewWithMaxHeight(Context context) {
        this(context, null);
    }

    public ScrollViewWithMaxHeight(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public ScrollViewWithMaxHeight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newHeightMeasureSpec = heightMeasureSpec;
        if (mMaxHeight > 0) {
            // The cap replaces the parent's height spec instead of being combined with it, so it
            // applies whatever room the parent offers.
            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }

    /**
     * Stores the value only; it is read on the next measure pass.
     */
    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
    }
}
