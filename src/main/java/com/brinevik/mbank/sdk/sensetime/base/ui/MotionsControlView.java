/*
 * Each motion gets one MotionStatus and one equally wide TextView at the same index. paint()
 * depends on child i matching status i, which holds because setMotions is the only code shown that
 * adds children.
 */
package com.brinevik.mbank.sdk.sensetime.base.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The strip of the motions asked for, in order: grey while waiting, blue for the current one,
 * green when done.
 */
public class MotionsControlView extends LinearLayout {
    private MotionStatus[] statuses = new MotionStatus[0];

    public MotionsControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * This replaces the whole strip, and every step starts out WAITING.
     */
    public void setMotions(int[] descriptionResIds) {
        removeAllViews();
        statuses = new MotionStatus[descriptionResIds.length];
        for (int i = 0; i < descriptionResIds.length; i++) {
            statuses[i] = new MotionStatus(descriptionResIds[i]);
            TextView step = new TextView(getContext());
            step.setText(descriptionResIds[i]);
            step.setGravity(Gravity.CENTER);
            // Width 0 with weight 1 splits the row equally, for example three steps each take a
            // third.
            addView(step, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            paint(i);
        }
    }

    public void updateMotionStep(int index, MotionStatus.MotionPhase phase) {
        // An index outside the strip is ignored rather than throwing.
        if (index >= 0 && index < statuses.length) {
            statuses[index].phase = phase;
            paint(index);
        }
    }

    /** The step under way, or null before the first one starts. */
    public MotionStatus getCurrentMotionStatus() {
        // Returns the first step marked CURRENT, should more than one be marked.
        for (MotionStatus status : statuses) {
            if (status.phase == MotionStatus.MotionPhase.CURRENT) {
                return status;
            }
        }
        return null;
    }

    private void paint(int index) {
        MotionStatus.MotionPhase phase = statuses[index].phase;
        ((TextView) getChildAt(index)).setTextColor(phase == MotionStatus.MotionPhase.CURRENT ? Color.rgb(25, 100, 210)
                : phase == MotionStatus.MotionPhase.COMPLETED ? Color.rgb(30, 140, 60) : Color.GRAY);
    }
}
