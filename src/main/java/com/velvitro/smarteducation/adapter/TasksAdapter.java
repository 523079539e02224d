/*
 * Binds each TaskItem to a recycled item_task row. The sender's picture is loaded into a
 * CircularImage, three texts are copied as given, and getStatusText turns the numeric status into
 * a label.
 */
package com.velvitro.smarteducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.TaskItem;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.CircularImage;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * Rows of a task list: the sender, the title, the deadline and the state. The list is the
 * caller's own, so notifyDataSetChanged shows what the caller loaded into it.
 */
public class TasksAdapter extends BaseAdapter {
    private Context context;
    private List<TaskItem> list;
    private BitmapUtils bitmapUtils;

    public TasksAdapter(Context context, List<TaskItem> list) {
        this.context = context;
        this.list = list;
        // One loader serves every row, made with R.drawable.talk_portrait.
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
            // Only a new row is inflated; a recycled one keeps its views and is overwritten field
            // by field below, so every field must be set on each bind or an earlier row's text
            // would show.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_task, null);
        }
        TaskItem item = list.get(position);
        bitmapUtils.display((CircularImage) convertView.findViewById(R.id.head_img), item.getHead_img());
        ((TextView) convertView.findViewById(R.id.name)).setText(item.getSender_user_name());
        ((TextView) convertView.findViewById(R.id.task_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.end_time)).setText(item.getComplete_date());
        ((TextView) convertView.findViewById(R.id.status)).setText(getStatusText(item.getStatus()));
        return convertView;
    }

    /** The states of TaskDetailAdapter: 1-10 running (9 delayed), 11-20 done, 31 cancelled. */
    private String getStatusText(int status) {
        // Status 9 is tested before the 1-10 range it falls in; moved below that range, it would
        // read as running. For example, 9 gives the delayed label, 5 running, 15 done and 31
        // cancelled.
        if (status == 9) {
            return "已延期";
        } else if (status >= 1 && status <= 10) {
            return "进行中";
        } else if (status >= 11 && status <= 20) {
            return "已完成";
        } else if (status == 31) {
            return "已取消";
        }
        // Any other value, such as 0, 21-30 or 32, leaves the status text empty.
        return "";
    }
}
