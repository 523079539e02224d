/*
 * Reuses the approval list's rows unchanged; the constructor only takes list and context in the
 * opposite order and passes them to ApprovalAdapter in its order.
 */
package com.velvitro.smarteducation.adapter;

import android.content.Context;

import com.velvitro.smarteducation.bean.ApproveItem;

import java.util.List;

/**
 * The approval home screen's list, under its header: the same rows as an approval list.
 */
public class ApprovalHomeAdapter extends ApprovalAdapter {

    public ApprovalHomeAdapter(List<ApproveItem> list, Context context) {
        super(context, list);
    }
}
