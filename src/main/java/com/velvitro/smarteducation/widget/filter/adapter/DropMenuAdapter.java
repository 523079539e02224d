/*
 * Sets up three filter menus for the approval list, reusing the report adapter's menu building
 * with the approval list's own choices.
 */
package com.velvitro.smarteducation.widget.filter.adapter;

import android.content.Context;

import com.velvitro.smarteducation.widget.cascadingmenu.StoreConsts;
import com.velvitro.smarteducation.widget.filter.interfaces.OnFilterDoneListener;

/**
 * The approval list's three filters: by source, by type, by state. A pick goes into FilterUrl and to the listener.
 */
public class DropMenuAdapter extends ReportDropMenuAdapter {

    public DropMenuAdapter(Context context, String[] titles, OnFilterDoneListener onFilterDoneListener) {
        // Passes three choice arrays, one per menu, so the titles given should number no more than
        // three.
        super(context, titles, onFilterDoneListener, StoreConsts.mAppraveFilter1, StoreConsts.mAppraveFilter2, StoreConsts.mAppraveFilter3);
    }
}
