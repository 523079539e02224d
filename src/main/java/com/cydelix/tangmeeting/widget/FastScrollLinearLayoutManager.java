/*
 * Overrides only smoothScrollToPosition, swapping in a LinearSmoothScroller with a fixed, faster
 * speed; jumps and layout stay as in LinearLayoutManager.
 */
package com.cydelix.tangmeeting.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/** A vertical list whose smooth scrolls (back to the top of the member list) run fast. */
public class FastScrollLinearLayoutManager extends LinearLayoutManager {
    public FastScrollLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel, set to 10 ms per inch of screen, so at 480 dpi a
                // 2400-pixel scroll takes about 50 ms.
                return 10f / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
