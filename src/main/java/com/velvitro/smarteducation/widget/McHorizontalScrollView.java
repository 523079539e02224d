/*
 * initDatas builds the row of tabs from an adapter and marks the first one. Each tab's click marks
 * that tab and then passes its position to the listener. The row is the scroll view's only child,
 * and mContainer keeps it between calls, so select works only after initDatas has run.
 */
package com.velvitro.smarteducation.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The horizontal strip that a list screen keeps its chosen filters in: a row of tabs from a
 * HorizontalScrollViewAdapter, the picked one marked, each click handed to the listener.
 */
public class McHorizontalScrollView extends HorizontalScrollView {

    public interface OnItemClickListener {
        void onClick(View view, int pos);
    }

    private LinearLayout mContainer;
    private OnItemClickListener mListener;

    public McHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /** Fills the strip's row (its layout's child, or a new one) with the adapter's tabs. */
    public void initDatas(HorizontalScrollViewAdapter adapter) {
        // A layout that already holds a child keeps it; that child must be a LinearLayout, or the
        // cast below throws.
        if (getChildCount() == 0) {
            addView(new LinearLayout(getContext()));
        }
        mContainer = (LinearLayout) getChildAt(0);
        // Clearing first means a second call replaces the tabs instead of adding to them.
        mContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final variable so each click handler keeps its own index.
            final int pos = i;
            View tab = adapter.getView(i, mContainer);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(pos);
                    // The listener is read at click time, so it may be set before or after
                    // initDatas.
                    if (mListener != null) {
                        mListener.onClick(v, pos);
                    }
                }
            });
            mContainer.addView(tab);
        }
        // With an empty adapter the row is empty and this marks nothing.
        select(0);
    }

    private void select(int pos) {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            View tab = mContainer.getChildAt(i);
            // Children that are not text views are left as they are; the picked tab gets the
            // highlight colour and every other tab gets dark grey.
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(i == pos ? Color.parseColor("#1E90FF") : Color.DKGRAY);
            }
        }
    }
}
