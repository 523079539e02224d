/*
 * Binds WorkSpace entries to rows with an icon, a title, a description and a manager button. The
 * type field decides the button's look: "0" gives the "添加" label in title_bg color, and any other
 * value gives "移除" in grey. An id of "0" hides the button. Button clicks pass the row position to
 * the hosting WorkSpaceActivity.
 */
package com.velvitro.smarteducation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.WorkSpaceActivity;
import com.velvitro.smarteducation.bean.WorkSpace;

import java.util.List;

/**
 * @Description: 工作空间adapter
 */

public class WorkSpaceAdapter extends BaseAdapter {
    private List<WorkSpace> list;
    /**
     * This must be a WorkSpaceActivity, because the click handler casts it to that type.
     */
    private Context context;

    public WorkSpaceAdapter(List<WorkSpace> list, Context context) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_workspace, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imgView);
            holder.tv_descripiton = (TextView) convertView.findViewById(R.id.tv_description);
            holder.tv_manager = (TextView) convertView.findViewById(R.id.tv_manager);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.imageView.setImageResource(list.get(position).getRes());
        holder.tv_title.setText(list.get(position).getTitile());
        holder.tv_descripiton.setText(list.get(position).getDescrepiton());
        // getType() must not be null, because equals is called on it here and in the next two
        // lines.
        holder.tv_manager.setText(list.get(position).getType().equals("0") ? "添加" : "移除");
        holder.tv_manager.setBackgroundResource(list.get(position).getType().equals("0") ? R.drawable.textview_border_color_title_bg : R.drawable.textview_border_color_e6e6e6);
        holder.tv_manager.setTextColor(Color.parseColor(list.get(position).getType().equals("0") ? context.getResources().getString(R.color.title_bg) : context.getResources().getString(R.color.color_9A9A9A)));
        // INVISIBLE hides the button but keeps its space, so rows stay aligned.
        holder.tv_manager.setVisibility(list.get(position).getId().equals("0") ? View.INVISIBLE : View.VISIBLE);
        // The listener is set again on every bind, so a recycled row reports its current position
        // and not the one it was created for.
        holder.tv_manager.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ((WorkSpaceActivity) context).onManagerClick(position);
            }
        });
        return convertView;
    }

    class Holder {
        ImageView imageView;
        TextView tv_title;
        TextView tv_descripiton;
        TextView tv_manager;
    }
}
