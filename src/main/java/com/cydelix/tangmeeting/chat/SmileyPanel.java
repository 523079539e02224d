/*
 * Builds a horizontal row of clickable smiley labels in the constructor. A click passes that
 * label's text to whichever listener is set at the time.
 */
package com.cydelix.tangmeeting.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of smileys; a click hands the smiley's text on. */
public class SmileyPanel extends LinearLayout {
    public interface OnSmileyClickListener {
        void onSmileyClick(String smiley);
    }

    /**
     * The array order is the left-to-right order on screen.
     */
    private static final String[] SMILEYS = {":)", ":D", ";)", ":(", ":P"};
    private OnSmileyClickListener listener;

    public SmileyPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The loop variable is final so each click listener captures its own smiley.
        for (final String smiley : SMILEYS) {
            TextView view = new TextView(context);
            view.setText(smiley);
            // setPadding takes raw pixels, not dp.
            view.setPadding(16, 16, 16, 16);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks made before a listener is set are dropped.
                    if (listener != null) {
                        listener.onSmileyClick(smiley);
                    }
                }
            });
            addView(view);
        }
    }

    public void setOnSmileyClickListener(OnSmileyClickListener listener) {
        this.listener = listener;
    }
}
