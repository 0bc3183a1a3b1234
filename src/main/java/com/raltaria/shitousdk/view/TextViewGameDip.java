/*
 * A TextView whose one-argument setTextSize reads the size as dip, rather than TextView's default
 * scaled-pixel unit.
 */
package com.raltaria.shitousdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 用dip 作为textSize的TextView
 *
 */
public class TextViewGameDip  extends TextView{

	public TextViewGameDip(Context context) {
		this(context, null, 0);
	}

	public TextViewGameDip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TextViewGameDip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * dip 设置textSize
	 */
	@Override
	public void setTextSize(float size) {
		// So a call such as setTextSize(20) ignores the user's font scale and scales only with
		// screen density.
		super.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}
}
