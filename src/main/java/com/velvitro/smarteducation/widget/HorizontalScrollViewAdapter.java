/*
 * Holds a list of title strings and builds a fresh centred text view for each one on request.
 * McHorizontalScrollView asks it for the count and then for each tab in order.
 */
package com.velvitro.smarteducation.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * The titles a McHorizontalScrollView shows, one tab each.
 */
public class HorizontalScrollViewAdapter {
    private final Context mContext;
    private final List<String> mTitles;

    public HorizontalScrollViewAdapter(Context context, List<String> titles) {
        this.mContext = context;
        this.mTitles = titles;
    }

    public int getCount() {
        return mTitles.size();
    }

    public View getView(int position, ViewGroup parent) {
        TextView view = new TextView(mContext);
        // 12 dp in pixels; at density 2 that gives 24 px left and right and 12 px top and bottom.
        // The parent is not used, and every call makes a new view.
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setGravity(Gravity.CENTER);
        view.setText(mTitles.get(position));
        return view;
    }
}
