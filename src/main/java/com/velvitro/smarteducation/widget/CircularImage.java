/*
 * Passes each of the three standard view constructors straight to CircleImage and adds no
 * behaviour of its own, so it acts exactly as CircleImage does wherever a layout names this class.
 */
package com.velvitro.smarteducation.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A round head picture; the same as CircleImage, under the name other screens use.
 */
public class CircularImage extends CircleImage {

    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
