/*
 * Feeds a grid from a list of SimpleBean: each cell is inflated once, then recycled, and on every
 * bind gets the bean's picture loaded into a CircleImage and its name put in a TextView. The
 * adapter only reads the list, so a caller that changes it must call notifyDataSetChanged.
 */
package com.velvitro.smarteducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.SimpleBean;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.CircleImage;

import java.util.List;

/**
 * People in a grid, each their head picture over their name.
 */
public class SimpleGridAdapter2 extends BaseAdapter {
    /**
     * Held by reference, not copied, so the caller's later edits show after the next refresh; a
     * null list fails at the first getCount.
     */
    private final List<SimpleBean> list;
    private final Context context;
    private final BitmapUtils bitmapUtils;

    public SimpleGridAdapter2(List<SimpleBean> list, Context context) {
        this.list = list;
        this.context = context;
        // Built once per adapter with R.drawable.talk_portrait and shared by every cell.
        bitmapUtils = Util.getBitmapUtils(context, R.drawable.talk_portrait);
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
        if (convertView == null) {
            // Passing parent with false gives the cell the grid's layout params without adding it;
            // a recycled convertView skips this step.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_simple_grid, parent, false);
        }
        SimpleBean bean = list.get(position);
        bitmapUtils.display((CircleImage) convertView.findViewById(R.id.head_image), bean.getHead_image_url());
        ((TextView) convertView.findViewById(R.id.name)).setText(bean.getName());
        return convertView;
    }
}
