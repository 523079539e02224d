/*
 * A text view subclass with only the layout constructor; it adds no behaviour, so it acts exactly
 * as a TextView.
 */
package com.velvitro.smarteducation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The message box's action button in the title bar.
 */
public class ScrollButton extends TextView {
	public ScrollButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
