/*
 * A text view whose setIcon draws the given drawable resource above the text; 0 in the other slots
 * means no drawable there, and a resId of 0 removes the icon.
 */
package com.velvitro.smarteducation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** An entry of the bottom menu: its icon above its name. */
public class MenuItemView extends TextView {
    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcon(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }
}
