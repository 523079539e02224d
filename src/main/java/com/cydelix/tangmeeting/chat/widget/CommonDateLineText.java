/*
 * Adds no behaviour to TextView; only the two-argument constructor exists, so it is created from
 * layout XML.
 */
package com.cydelix.tangmeeting.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The date line over the chat: the day of the first message in view. */
public class CommonDateLineText extends TextView {
    public CommonDateLineText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
