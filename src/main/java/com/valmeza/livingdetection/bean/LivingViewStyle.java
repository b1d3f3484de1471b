package com.valmeza.livingdetection.bean;

import android.graphics.Color;

/** Colours of the face-auth screen; FaceAuthActivity applies them. */
public class LivingViewStyle {
	public int backgroundColor = Color.BLACK;
	public int titleTextColor = Color.WHITE;
}
