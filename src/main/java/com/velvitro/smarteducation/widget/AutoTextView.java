package com.velvitro.smarteducation.widget;

/**
 * Text for views that mix Chinese and Latin: the half-width to full-width conversion that lets
 * such text wrap evenly.
 */
public class AutoTextView {

    /** Half-width characters to full-width: a space to the ideographic space, other ASCII shifted by 65248. */
    public static String ToDBC(String input) {
        if (input == null) {
            return null;
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] > ' ' && c[i] < 127) {
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }
}
