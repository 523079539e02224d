/*
 * Holds an on/off flag, draws the track and knob from it, and toggles on click through a listener
 * set in the constructor. toggleOn and toggleOff always tell the listener, even when the state is
 * already the one asked for. setToggleOn and setToggleOff change the state and redraw without
 * telling it.
 */
package com.velvitro.smarteducation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A switch: a track (green when on, grey when off) with a round knob. A tap toggles it and tells
 * the OnToggleChanged listener; setToggleOn/Off only show a state.
 */
public class ToggleButton extends View {
    private boolean mToggleOn;
    private OnToggleChanged mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Setting another OnClickListener on this view replaces this one, and taps then stop
        // toggling the switch.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public boolean isToggleOn() {
        return mToggleOn;
    }

    public void toggle() {
        if (mToggleOn) {
            toggleOff();
        } else {
            toggleOn();
        }
    }

    public void toggleOn() {
        setToggleOn();
        if (mListener != null) {
            mListener.onToggle(true);
        }
    }

    public void toggleOff() {
        setToggleOff();
        if (mListener != null) {
            mListener.onToggle(false);
        }
    }

    public void setToggleOn() {
        mToggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        mToggleOn = false;
        invalidate();
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50 by 30 dp, which is 100 by 60 px at density 2; resolveSize keeps that unless
        // the parent gives an exact or smaller size.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height rounds the track's ends into semicircles and is also the knob centre's
        // distance from the edge: at 100 by 60 px the knob sits at x 30 when off and at x 70 when
        // on.
        float radius = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        mPaint.setColor(mToggleOn ? Color.parseColor("#4ebb7f") : Color.parseColor("#dadbda"));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        mPaint.setColor(Color.WHITE);
        float x = mToggleOn ? getWidth() - radius : radius;
        // Two pixels smaller than half the track's height, leaving a thin rim of track colour
        // around the knob.
        canvas.drawCircle(x, radius, radius - 2, mPaint);
    }

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }
}
