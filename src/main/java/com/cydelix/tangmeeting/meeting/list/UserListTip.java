/*
 * Shows one tip at a time with a close label beside it. Showing a tip replaces both the text and
 * the remembered type. Closing it hides the view and reports that type to the listener.
 */
package com.cydelix.tangmeeting.meeting.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.tangmeeting.R;

/** A tip over the member list with a close button; the listener hears which type of tip was closed. */
public class UserListTip extends LinearLayout {
    public interface OnTipClosedListener {
        void onTipClosed(int type);
    }

    private final TextView text;
    /**
     * Stays -1 until the first showTip, so hideTip with a real type does nothing before any tip is
     * shown.
     */
    private int type = -1;
    private OnTipClosedListener listener;

    public UserListTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        text = new TextView(context);
        // Zero width with weight 1 lets the text take all the space left over, which keeps the
        // close label at the end.
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView close = new TextView(context);
        close.setText(R.string.gnet_close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                if (listener != null) {
                    listener.onTipClosed(type);
                }
            }
        });
        addView(close);
    }

    public void setOnTipClosedListener(OnTipClosedListener listener) {
        this.listener = listener;
    }

    public void showTip(String tip, int type) {
        this.type = type;
        text.setText(tip);
        setVisibility(VISIBLE);
    }

    /** Hides the tip if it is of this type. */
    public void hideTip(int type) {
        // A late hide for another type leaves a newer tip on screen.
        if (this.type == type) {
            setVisibility(GONE);
        }
    }
}
