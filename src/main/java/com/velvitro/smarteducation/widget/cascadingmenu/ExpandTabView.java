/*
 * A LinearLayout subclass with only the attribute-set constructor; it adds no behaviour, so its
 * children are laid out as in any LinearLayout.
 */
package com.velvitro.smarteducation.widget.cascadingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The row of filter tabs whose menus are the cascading-menu views (ViewLeft and its kind).
 */
public class ExpandTabView extends LinearLayout {

    public ExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
