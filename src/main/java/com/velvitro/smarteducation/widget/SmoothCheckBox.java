/*
 * Keeps a checked flag and draws a ring or a filled disc from it. setChecked calls the listener
 * only when the flag really changes, and toggle goes through setChecked. No click handler is set
 * here, so a screen must call toggle itself for taps to change the box.
 */
package com.velvitro.smarteducation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * A round check box: an empty ring, filled blue while checked. toggle and setChecked tell the
 * listener when the state changes.
 */
public class SmoothCheckBox extends View implements Checkable {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private OnCheckedChangeListener listener;

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 2 dp stroke, for example 4 px at density 2.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the same state again neither redraws nor calls the listener.
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
            if (listener != null) {
                listener.onCheckedChanged(this, checked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke width is subtracted so the outline stays inside the view: a 40 px view at
        // density 2 gives r = 20 - 4 = 16, with the stroke reaching out to 18.
        float r = Math.min(getWidth(), getHeight()) / 2f - paint.getStrokeWidth();
        paint.setStyle(checked ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        paint.setColor(checked ? Color.parseColor("#2F8FEF") : Color.GRAY);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
    }
}
