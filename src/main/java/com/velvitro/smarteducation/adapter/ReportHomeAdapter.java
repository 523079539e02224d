/*
 * Reuses the report list's rows unchanged; the constructor only reorders its arguments to match
 * ReportAdapter's.
 */
package com.velvitro.smarteducation.adapter;

import android.content.Context;

import com.velvitro.smarteducation.bean.ReportBean;

import java.util.List;

/** The report home's list: the rows of the report lists. */
public class ReportHomeAdapter extends ReportAdapter {

    public ReportHomeAdapter(List<ReportBean> list, Context context) {
        super(context, list);
    }
}
