package com.mobile.testDemo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A two-state button: on shows the selected look of its background, off the normal one.
 */
public class SwitchButton extends Button {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setButtonOn() {
		setSelected(true);
	}

	public void setButtonOff() {
		setSelected(false);
	}
}
