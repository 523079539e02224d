/*
 * Shows workspace tiles in a grid, each as its picture over its name. A tile whose title is empty
 * or null is treated as the add tile and shows the add picture with no text, so callers mark it by
 * leaving the title empty rather than by its position. The list is the caller's own reference.
 */
package com.velvitro.smarteducation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.WorkSpace;

import java.util.List;

/**
 * The workspace's tiles in a grid, each its picture over its name; a tile without a name (the
 * last) is the one that opens the tiles' management, shown as an add picture.
 */
public class SimpleGridAdapter extends BaseAdapter {
    private final List<WorkSpace> list;
    private final Context context;

    public SimpleGridAdapter(List<WorkSpace> list, Context context) {
        this.list = list;
        this.context = context;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_workspace_grid, parent, false);
        }
        WorkSpace space = list.get(position);
        // TextUtils.isEmpty treats both null and "" as the add tile.
        boolean add = TextUtils.isEmpty(space.getTitile());
        ((ImageView) convertView.findViewById(R.id.iv_tile)).setImageResource(add ? R.drawable.addimg : space.getRes());
        ((TextView) convertView.findViewById(R.id.tv_tile)).setText(add ? "" : space.getTitile());
        return convertView;
    }
}
