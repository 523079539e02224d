/*
 * Shows each person an appointment is copied to as a head picture and a name, reusing the
 * approval-person row layout. The list is the caller's own reference, so changes the caller makes
 * show after notifyDataSetChanged.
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
import com.velvitro.smarteducation.bean.AppointPerson;
import com.velvitro.smarteducation.util.Util;

import java.util.List;

/**
 * The people an appointment is copied to: picture and name.
 */
public class AppointPersonAdapter extends BaseAdapter {
    private final Context context;
    private final List<AppointPerson> list;
    private final BitmapUtils mBitmapUtils;

    public AppointPersonAdapter(Context context, List<AppointPerson> list) {
        this.context = context;
        this.list = list;
        // Passes talk_portrait to Util.getBitmapUtils when building the loader that this adapter's
        // rows share.
        this.mBitmapUtils = Util.getBitmapUtils(context, R.drawable.talk_portrait);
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
            // Inflates with a null parent, so the row's root layout parameters from XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_approvalperson, null);
        }
        // Loads the head picture URL on every call, so a recycled row does not keep the previous
        // person's picture.
        mBitmapUtils.display(convertView.findViewById(R.id.img_header), list.get(position).getU_head_img());
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).getU_name());
        // The shared row layout also has an approval-state label; INVISIBLE hides it here but
        // keeps its space, so rows line up the same as in the approval list.
        convertView.findViewById(R.id.tv_approve_state).setVisibility(View.INVISIBLE);
        return convertView;
    }
}
