/*
 * Lists candidate places with their name and detail address, ticking the one whose is_choose flag
 * is set. The choice lives in the Location objects and not in the adapter, so the caller marks the
 * chosen place and calls notifyDataSetChanged to move the tick.
 */
package com.velvitro.smarteducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.Location;

import java.util.List;

/**
 * The places to choose from: each row its name and street address, the chosen one ticked.
 */
public class LocationAdapter extends BaseAdapter {
    private final List<Location> list;
    private final Context context;

    public LocationAdapter(List<Location> list, Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_location, parent, false);
        }
        // getAddress fills the view named name and getDetail_address fills the view named address.
        Location location = list.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(location.getAddress());
        ((TextView) convertView.findViewById(R.id.address)).setText(location.getDetail_address());
        ((ImageView) convertView.findViewById(R.id.choose)).setVisibility(location.isIs_choose() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
