/*
 * Makes a TextView act as a two-state toggle. Each click flips an int state between 0 and 1,
 * mirrors it in the view's selected state and tells the listener. setNormalState resets it from
 * code.
 */
package com.cydelix.tangmeeting.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/** A choice button that stays selected (state 1) until clicked again or reset (state 0). */
public class QsActionButton extends TextView {
    public interface OnStateChangeListener {
        void onStateChanged(int state);
    }

    /**
     * 0 unselected, 1 selected; starts at 0.
     */
    private int state;
    private OnStateChangeListener listener;

    public QsActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any click flips the state, and the listener hears every flip.
                changeState(state == 1 ? 0 : 1);
            }
        });
    }

    private void changeState(int newState) {
        state = newState;
        // Drives the view's selected state, so state_selected drawables and colours follow it.
        setSelected(state == 1);
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    /**
     * Replaces any earlier listener; clicks made before one is set still change the state,
     * silently.
     */
    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    /** Unselects the button; the listener hears of it only when it was selected. */
    public void setNormalState() {
        if (state == 1) {
            changeState(0);
        }
    }
}
