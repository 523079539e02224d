/*
 * Starts hidden and is switched with show and hide. updateArrowPos shifts the first child sideways
 * through its left margin, so the caller passes the offset that lines the arrow up with the
 * button.
 */
package com.cydelix.tangmeeting.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** A tip pointing at a button: its first child is the arrow, moved under the button. */
public class QsTooltip extends LinearLayout {
    public QsTooltip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void updateArrowPos(int leftMargin) {
        View arrow = getChildAt(0);
        // Nothing moves when there is no child or when its layout params carry no margins.
        if (arrow != null && arrow.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams lp = (MarginLayoutParams) arrow.getLayoutParams();
            lp.leftMargin = leftMargin;
            // Setting the params back asks for a new layout; changing the margin alone would not
            // move the arrow on screen.
            arrow.setLayoutParams(lp);
        }
    }
}
