package com.velvitro.smarteducation.widget.filter.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.widget.cascadingmenu.StoreConsts;
import com.velvitro.smarteducation.widget.cascadingmenu.ViewLeft;
import com.velvitro.smarteducation.widget.filter.entity.FilterUrl;
import com.velvitro.smarteducation.widget.filter.interfaces.OnFilterDoneListener;

/**
 * The task list's two filter menus: by source (StoreConsts.mTaskFilter1) and by state
 * (mTaskFilter2). A pick is kept in FilterUrl and handed to the listener.
 */
public class TaskDropMenuAdapter implements MenuAdapter {
    private final Context mContext;
    private final String[] titles;
    private final OnFilterDoneListener onFilterDoneListener;

    public TaskDropMenuAdapter(Context context, String[] titles, OnFilterDoneListener onFilterDoneListener) {
        this.mContext = context;
        this.titles = titles;
        this.onFilterDoneListener = onFilterDoneListener;
    }

    @Override
    public int getMenuCount() {
        return titles.length;
    }

    @Override
    public String getMenuTitle(int position) {
        return titles[position];
    }

    @Override
    public View getView(final int position, FrameLayout parentContainer) {
        String[] items = position == 0 ? StoreConsts.mTaskFilter1 : StoreConsts.mTaskFilter2;
        long[] values = new long[items.length];
        for (int i = 0; i < items.length; i++) {
            values[i] = i;
        }
        ViewLeft view = new ViewLeft(mContext, items, values, position == 0 ? AppLoader.task1 : AppLoader.task2, Gravity.LEFT, false, 1);
        view.setOnSelectListener(new ViewLeft.OnSelectListener() {
            @Override
            public void getValue(long itemsVaule, String type) {
                FilterUrl.instance().position = position;
                FilterUrl.instance().positionTitle = type;
                onFilterDoneListener.onFilterDone(position, type, String.valueOf(itemsVaule));
            }
        });
        return view;
    }

    @Override
    public int getBottomMargin(int position) {
        return 0;
    }
}
