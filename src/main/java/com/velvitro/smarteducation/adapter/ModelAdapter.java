/*
 * Lists table templates by name in the platform's single-line row.
 */
package com.velvitro.smarteducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvitro.smarteducation.bean.TableModelList;

import java.util.List;

/**
 * The table templates to choose from, by name.
 */
public class ModelAdapter extends BaseAdapter {
    private final List<TableModelList> list;
    private final Context context;

    public ModelAdapter(List<TableModelList> list, Context context) {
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
            // The root of simple_list_item_1 is itself a TextView, which is why the row can be
            // cast directly and needs no holder.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).getName());
        return convertView;
    }
}
