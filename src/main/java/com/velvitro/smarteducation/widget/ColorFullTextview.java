/*
 * Sets a text view's content from a string and colours one substring with a foreground-colour span
 * when that substring occurs.
 */
package com.velvitro.smarteducation.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that can show one part of its text in another colour.
 */
public class ColorFullTextview extends TextView {

    public ColorFullTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows text with its first occurrence of specified in color. */
    public void setSpecifiedTextsColor(String text, String specified, int color) {
        SpannableString span = new SpannableString(text);
        // indexOf finds the first match only; for example, text "Total 5 items" with specified "5"
        // colours characters 6 to 7. A missing substring leaves the text plain, but the text is
        // still set.
        int start = text.indexOf(specified);
        if (start >= 0) {
            // Exclusive-exclusive means text later inserted at either edge of the span does not
            // take the colour.
            span.setSpan(new ForegroundColorSpan(color), start, start + specified.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(span);
    }
}
