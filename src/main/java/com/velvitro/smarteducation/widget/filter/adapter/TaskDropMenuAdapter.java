/*
 * Builds the task list's two filter menus through the report adapter. Unlike the other lists, the
 * row marked at start comes from the picks stored in AppLoader rather than from the tab titles.
 */
package com.velvitro.smarteducation.widget.filter.adapter;

import android.content.Context;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.widget.cascadingmenu.StoreConsts;
import com.velvitro.smarteducation.widget.filter.interfaces.OnFilterDoneListener;

/**
 * The task list's two filter menus: by source (StoreConsts.mTaskFilter1) and by state
 * (mTaskFilter2), each showing the pick kept in AppLoader.task1/task2. A pick is kept in FilterUrl
 * and handed to the listener.
 */
public class TaskDropMenuAdapter extends ReportDropMenuAdapter {

    public TaskDropMenuAdapter(Context context, String[] titles, OnFilterDoneListener onFilterDoneListener) {
        super(context, titles, onFilterDoneListener, StoreConsts.mTaskFilter1, StoreConsts.mTaskFilter2);
    }

    @Override
    protected int chosen(int position, String[] items) {
        // The choices are ignored: position 0 reads AppLoader.task1, and every other position
        // reads AppLoader.task2.
        return position == 0 ? AppLoader.task1 : AppLoader.task2;
    }
}
