/*
 * Sets up two filter menus for the drafts list, reusing the report adapter's menu building with
 * the drafts' own choices.
 */
package com.velvitro.smarteducation.widget.filter.adapter;

import android.content.Context;

import com.velvitro.smarteducation.widget.cascadingmenu.StoreConsts;
import com.velvitro.smarteducation.widget.filter.interfaces.OnFilterDoneListener;

/**
 * The drafts list's two filters: by kind and by age. A pick goes into FilterUrl and to the listener.
 */
public class DraftsMenuAdapter extends ReportDropMenuAdapter {

    public DraftsMenuAdapter(Context context, String[] titles, OnFilterDoneListener onFilterDoneListener) {
        // Passes two choice arrays, so the titles given should number no more than two.
        super(context, titles, onFilterDoneListener, StoreConsts.mDraftsFilter, StoreConsts.mDraftsFilter1);
    }
}
