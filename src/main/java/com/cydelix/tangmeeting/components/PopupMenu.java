/*
 * Builds a vertical menu in code: a title row, three item rows and a cancel row, hidden at first.
 * Each row's click goes to one listener method. The title and item texts are left for subclasses
 * or package code to fill through the protected fields.
 */
package com.cydelix.tangmeeting.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A menu sliding up over the meeting: a title, three items and cancel. */
public class PopupMenu extends LinearLayout {
    public interface OnPopupMenuClickedListener {
        void onFirstItemClicked(View view);

        void onSecondItemClicked(View view);

        void onThirdItemClicked(View view);

        void onCancelClicked(View view);
    }

    protected final TextView titleView;
    /**
     * Fixed at three; the click code below maps index 0 and 1 to the first and second methods and
     * any other index to the third.
     */
    protected final TextView[] items = new TextView[3];
    protected final TextView cancelView;
    private OnPopupMenuClickedListener listener;

    public PopupMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Starts hidden; hide and isVisible read and set the same View visibility.
        setVisibility(GONE);
        // Rows are added in construction order, so the title is on top, then the items, then
        // cancel.
        titleView = row(context);
        for (int i = 0; i < items.length; i++) {
            // Copied into a final local so each listener keeps its own index.
            final int which = i;
            items[i] = row(context);
            items[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks before a listener is set are ignored.
                    if (listener == null) {
                        return;
                    }
                    if (which == 0) {
                        listener.onFirstItemClicked(v);
                    } else if (which == 1) {
                        listener.onSecondItemClicked(v);
                    } else {
                        listener.onThirdItemClicked(v);
                    }
                }
            });
        }
        cancelView = row(context);
        // Only cancel gets a fixed text here; the title and item texts start empty.
        cancelView.setText(com.cydelix.tangmeeting.R.string.gnet_meeting_cancel);
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClicked(v);
                }
            }
        });
    }

    /**
     * Adds a centred, full-width row to this layout right away, so the order of calls fixes the
     * order of rows.
     */
    private TextView row(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setOnPopupMenuClickedListener(OnPopupMenuClickedListener listener) {
        this.listener = listener;
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * INVISIBLE and GONE both count as not visible.
     */
    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }
}
