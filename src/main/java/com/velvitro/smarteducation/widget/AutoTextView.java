/*
 * The view itself only passes its constructor through; ToDBC is a static helper that works on
 * strings, before they are set on any view.
 */
package com.velvitro.smarteducation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text view for mixed Chinese and Latin text; ToDBC evens out such text before it is shown. */
public class AutoTextView extends TextView {

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The text with full-width (SBC) letters, digits, signs and spaces turned half-width (DBC). */
    public static String ToDBC(String input) {
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // U+3000 is the full-width ideographic space, made an ASCII space.
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] > '\uFF00' && chars[i] < '\uFF5F') {
                chars[i] = (char) (chars[i] - 0xFEE0);
            }
        }
        return new String(chars);
    }
}
