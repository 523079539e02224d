/*
 * Shows each expense picture, given as a file path, as one full-width row. The row is a bare
 * ImageView with no layout file, so the cast of convertView holds because this adapter never hands
 * out any other view type.
 */
package com.velvitro.smarteducation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.velvitro.smarteducation.util.Util;

import java.util.List;

/**
 * The filled-in table templates of an expense, one picture (its file path) a row.
 */
public class ApproveExpenseImageAdapter extends BaseAdapter {
    private final List<String> list;
    private final Context context;
    private final BitmapUtils mBitmapUtils;

    public ApproveExpenseImageAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
        this.mBitmapUtils = Util.getBitmapUtils(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(context);
            // With adjustViewBounds and a wrap-content height, the view takes the full width and
            // keeps the picture's aspect ratio instead of stretching it.
            image.setAdjustViewBounds(true);
            // Uses AbsListView.LayoutParams because the parent is a list view, which expects its
            // children to carry that type.
            image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mBitmapUtils.display(image, list.get(position));
        return image;
    }
}
