/*
 * Shows task executors as cells with an avatar, a name and a delete icon, recycling each cell's
 * child views through a Holder kept as its tag. Position 0 is always drawn as the "添加" cell,
 * whatever entry sits there. The first entry's isShowall flag picks the layout. When it is set,
 * the last position becomes the "收起" cell. When it is not, position 9 becomes the "全部" cell, but
 * only if the list holds exactly 10 entries. Every other position shows that member's avatar
 * through BitmapUtils, with the name in black.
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
import com.velvitro.smarteducation.bean.Taskmember;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.CircleImage;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Des :执行人
 */
public class TaskReceiverAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with the caller's own reference, so changes the
     * caller makes appear after notifyDataSetChanged.
     */
    List<Taskmember> list = new ArrayList<Taskmember>();
    Context context;
    BitmapUtils mBitmapUtils;

    public TaskReceiverAdapter(List<Taskmember> list, Context context) {
        this.list = list;
        this.context = context;
        // Loads avatars asynchronously, with talk_portrait as the default image.
        mBitmapUtils = Util.getBitmapUtils(context, R.drawable.talk_portrait);
    }

    @Override
    public int getCount() {
        // The add and collapse cells are counted here, so the list must hold entries at those
        // positions even though their data is not read.
        return  list.size();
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
            // Inflating with a null parent means the root layout's own layout_ attributes are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_task_executer_adapter, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.head_image = (CircleImage) convertView.findViewById(R.id.head_image);
            holder.delete = (ImageView) convertView.findViewById(R.id.delete);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // list.get(0) is read for every position, so the list must be non-empty whenever a cell is
        // drawn. Example: with showall set and 12 entries, 0 is add, 11 is collapse and 1 to 10
        // are members.
        if (list.get(0).isShowall()) {//显示全部点击收起
            if (position == 0) {
                // Each branch sets the image, text, color and delete visibility, so a recycled
                // cell keeps nothing from its earlier role.
                holder.head_image.setImageResource(R.drawable.task_member_add);
                holder.name.setText("添加");
                holder.name.setTextColor(Color.parseColor(context.getResources().getString(R.color.text_execuer_add)));
                holder.delete.setVisibility(View.GONE);
            } else if (position == list.size() - 1) {
                holder.head_image.setImageResource(R.drawable.task_member_all);
                holder.name.setText("收起");
                holder.name.setTextColor(Color.parseColor(context.getResources().getString(R.color.text_execuer_add)));
                holder.delete.setVisibility(View.GONE);
            } else {
                mBitmapUtils.display(holder.head_image, list.get(position).getHead_img());
                holder.name.setText(list.get(position).getExecuter_name());
                holder.name.setTextColor(Color.parseColor(context.getResources().getString(R.color.black)));
                holder.delete.setVisibility(View.VISIBLE);
                holder.delete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                    }

                });
            }

        } else {
            if (position == 0) {
                holder.head_image.setImageResource(R.drawable.task_member_add);
                holder.name.setText("添加");
                holder.name.setTextColor(Color.parseColor(context.getResources().getString(R.color.text_execuer_add)));
                holder.delete.setVisibility(View.GONE);
            } else if (position == 9 && list.size() == 10) {
                holder.head_image.setImageResource(R.drawable.task_member_all);
                holder.name.setText("全部");
                holder.name.setTextColor(Color.parseColor(context.getResources().getString(R.color.text_execuer_add)));
                holder.delete.setVisibility(View.GONE);
            } else {
                // A recycled cell can still show its previous image until this load completes.
                mBitmapUtils.display(holder.head_image, list.get(position).getHead_img());
                holder.name.setText(list.get(position).getExecuter_name());
                holder.name.setTextColor(Color.parseColor(context.getResources().getString(R.color.black)));
                holder.delete.setVisibility(View.VISIBLE);
                holder.delete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                    }

                });
            }

        }
        return convertView;
    }

    class Holder {
        private TextView name;
        private CircleImage head_image;
        private ImageView delete;
    }
}
