/*
 * Passes its touches to a gesture detector whose taps are forwarded to a listener set from
 * outside; double taps can be switched off.
 */
package com.cydelix.tangmeeting.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/** The shared screen's picture: taps and (when enabled) double taps go to the listener. */
public class TouchImageView extends ImageView {
    private final GestureDetector detector;
    private GestureDetector.OnDoubleTapListener doubleTapListener;
    private boolean doubleTapEnabled = true;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Without a listener, a tap is reported as unhandled.
                return doubleTapListener != null && doubleTapListener.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // With double taps off, a double tap reaches the listener neither as a double tap
                // nor as a single tap, since the detector still recognises it and confirms no
                // single tap for it.
                return doubleTapEnabled && doubleTapListener != null && doubleTapListener.onDoubleTap(e);
            }
        });
    }

    public void setDoubleTapEnabled(boolean enabled) {
        doubleTapEnabled = enabled;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        doubleTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Always true, so the detector receives the full sequence of events that a tap needs.
        return true;
    }
}
