/*
 * A LinearLayout with no behaviour of its own; the (Context, AttributeSet) constructor lets layout
 * inflation create it.
 */
package com.cydelix.tangmeeting.meeting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The tip that the meeting runs over the mobile network; its text is in the layout. */
public class CelluarNetworkTip extends LinearLayout {
    public CelluarNetworkTip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
