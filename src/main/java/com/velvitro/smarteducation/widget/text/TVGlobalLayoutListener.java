/*
 * A one-shot layout listener that rebuilds a TextView's text with hard line breaks. Each character
 * is measured with the view's own paint, and a break is inserted before any character that would
 * pass the inner width.
 */
package com.velvitro.smarteducation.widget.text;

import android.graphics.Paint;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * Once a text view is laid out, breaks its text into lines that fit its width, so that a long Latin
 * word does not leave a ragged line before it; then stops listening.
 */
public class TVGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final TextView tv;

    public TVGlobalLayoutListener(TextView tv) {
        this.tv = tv;
    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself first so it runs only once; the setText below would
        // otherwise start another layout pass and call it again.
        tv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        float width = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
        // If the view has no inner width yet, the text is left unchanged.
        if (width <= 0) {
            return;
        }
        Paint paint = tv.getPaint();
        StringBuilder text = new StringBuilder();
        // Carriage returns are dropped and the existing line breaks are kept as separate lines.
        String[] lines = tv.getText().toString().replaceAll("\r", "").split("\n");
        for (int i = 0; i < lines.length; i++) {
            float lineWidth = 0;
            for (char c : lines[i].toCharArray()) {
                float w = paint.measureText(String.valueOf(c));
                // A break goes before the character that would overflow; for example, with a 100
                // px width and 30 px characters, three fit and the fourth starts a new line.
                if (lineWidth + w > width) {
                    text.append('\n');
                    lineWidth = 0;
                }
                text.append(c);
                lineWidth += w;
            }
            if (i < lines.length - 1) {
                text.append('\n');
            }
        }
        // setText is skipped when no break was added, so the view is not relaid out for nothing.
        if (!text.toString().equals(tv.getText().toString())) {
            tv.setText(text);
        }
    }
}
