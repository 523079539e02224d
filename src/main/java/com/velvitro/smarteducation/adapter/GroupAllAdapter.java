/*
 * Shows a list of group chat entries, one row per bean, putting each entry's source name into the
 * row's text view. A ViewHolder is built once per inflated row, kept as the row's tag, and reused
 * when the list recycles that row.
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
import com.velvitro.smarteducation.bean.GroupAllChatEntity;

import java.util.List;

public class GroupAllAdapter extends BaseAdapter {
    private ViewHolder holder;
    private ViewHolder viewHolder;
    private Context ctx;
    /**
     * Public and held by reference, so outside code may change it. getCount and getView read it on
     * every call, so notifyDataSetChanged must follow any such change.
     */
    public List<GroupAllChatEntity.GroupAllChatBean> gscList;

    public GroupAllAdapter(Context ctx, List<GroupAllChatEntity.GroupAllChatBean> gacEntity) {
        this.ctx = ctx;
        this.gscList = gacEntity;
    }

    @Override
    public int getCount() {
        return gscList.size();
    }

    @Override
    public Object getItem(int position) {
        return gscList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView= LayoutInflater.from(ctx).inflate(R.layout.contact_group_item,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
             // A recycled row always carries a holder, because every row gets one when it is
             // inflated.
             holder = (ViewHolder) convertView.getTag();
        }
        holder.tvContect.setText(gscList.get(position).getSource_name());
        return convertView;

    }

    private class ViewHolder {
        ImageView imgView;
        TextView tvContect;

        /**
         * Looks up the row's child views once, so later binds only need field access.
         */
        public ViewHolder(View view) {
            imgView= (ImageView) view.findViewById(R.id.img_groupImg);
            tvContect = (TextView) view.findViewById(R.id.tv_content_group);
        }
    }
}
