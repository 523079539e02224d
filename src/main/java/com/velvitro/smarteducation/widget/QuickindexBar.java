/*
 * Draws 26 letters in equal-height cells and maps a touch's y position to a cell. touched
 * remembers the last reported cell, so a slide reports each letter once, and it resets when the
 * finger lifts.
 */
package com.velvitro.smarteducation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letters A to Z down the side of a list; touching or sliding over one tells the listener
 * that letter, once each time it changes.
 */
public class QuickindexBar extends View {
    public interface OnSlideTouchListener {
        void onBack(String letter);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSlideTouchListener listener;
    private int touched = -1;

    public QuickindexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 sp, so the letters follow the user's font scale.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnSlideTouchListener(OnSlideTouchListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a height of 520 each cell is 20 px; letter i's baseline sits at 20i + 10 plus half
        // the text size, which roughly centres it in its cell.
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2 + paint.getTextSize() / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Cleared so the same letter is reported again on the next touch.
            touched = -1;
            return true;
        }
        // A y of 105 on a 520 px bar gives 105 / 520 * 26 = 5.25, truncated to 5, which is "F". A
        // touch below the bar gives 26 or more and is ignored.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (index >= 0 && index < LETTERS.length && index != touched) {
            touched = index;
            if (listener != null) {
                listener.onBack(LETTERS[index]);
            }
        }
        // Always true, so the bar keeps the whole gesture even after the finger leaves it.
        return true;
    }
}
