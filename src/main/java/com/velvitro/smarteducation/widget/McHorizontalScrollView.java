package com.velvitro.smarteducation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The horizontal strip that a list screen keeps its chosen filters in.
 */
public class McHorizontalScrollView extends HorizontalScrollView {

    public McHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
