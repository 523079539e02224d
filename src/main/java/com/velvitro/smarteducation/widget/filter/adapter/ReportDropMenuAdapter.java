/*
 * Feeds DropDownMenu: there is one menu per title, and each menu is a ViewLeft list built from the
 * matching array of choices. A choice is written into the shared FilterUrl singleton before the
 * listener is called, so the listener and later readers see the same pick. Subclasses change only
 * the choice arrays and, through chosen(), which row starts out marked.
 */
package com.velvitro.smarteducation.widget.filter.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.velvitro.smarteducation.widget.cascadingmenu.StoreConsts;
import com.velvitro.smarteducation.widget.cascadingmenu.ViewLeft;
import com.velvitro.smarteducation.widget.filter.entity.FilterUrl;
import com.velvitro.smarteducation.widget.filter.interfaces.OnFilterDoneListener;

import java.util.Arrays;

/**
 * The report list's three filters (by source, by type, by status), titled with the given texts. A
 * pick is put into FilterUrl and handed to the listener with its index as the value.
 */
public class ReportDropMenuAdapter implements MenuAdapter {
    /**
     * Arrays of choices, one per menu, indexed the same way as titles; getView reads
     * filters[position] for every title, so there must be at least as many arrays as titles.
     */
    private final String[][] filters;
    private final Context mContext;
    private final String[] titles;
    private final OnFilterDoneListener onFilterDoneListener;

    public ReportDropMenuAdapter(Context context, String[] titles, OnFilterDoneListener onFilterDoneListener) {
        // The report list's own three arrays of choices.
        this(context, titles, onFilterDoneListener, StoreConsts.mReportFilter1, StoreConsts.mReportFilter2, StoreConsts.mReportFilter3);
    }

    /** Menus of other lists, one per array of picks. */
    protected ReportDropMenuAdapter(Context context, String[] titles, OnFilterDoneListener onFilterDoneListener, String[]... filters) {
        this.filters = filters;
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
        String[] items = filters[position];
        // Each choice's value is its own index, so the listener receives "0", "1" and so on as
        // text rather than an id.
        long[] values = new long[items.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = i;
        }
        ViewLeft view = new ViewLeft(mContext, items, values, chosen(position, items), Gravity.LEFT, false, 1);
        view.setOnSelectListener(new ViewLeft.OnSelectListener() {
            @Override
            public void getValue(long itemsVaule, String type) {
                // FilterUrl is written before the listener runs, so the listener can already read
                // the new pick from it.
                FilterUrl.instance().position = position;
                FilterUrl.instance().positionTitle = type;
                onFilterDoneListener.onFilterDone(position, type, String.valueOf(itemsVaule));
            }
        });
        return view;
    }

    /** The pick shown as chosen in a menu: the one its title names, else the first. */
    protected int chosen(int position, String[] items) {
        // indexOf gives -1 when the tab's title is not one of the choices, and Math.max turns that
        // into 0; for example, a title that matches the third choice gives 2, and a title that
        // matches none gives 0.
        return Math.max(0, Arrays.asList(items).indexOf(titles[position]));
    }

    @Override
    public int getBottomMargin(int position) {
        return 0;
    }
}
