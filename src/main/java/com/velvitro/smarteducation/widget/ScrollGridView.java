/*
 * Inherits NoScroolGridView's full-content-height measuring. Only the attribute-set constructor
 * exists, which is the one layout inflation uses.
 */
package com.velvitro.smarteducation.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A grid as tall as all its rows, inside a scrolling screen: NoScroolGridView under the name the
 * conference details layout gives.
 */
public class ScrollGridView extends NoScroolGridView {

    public ScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
