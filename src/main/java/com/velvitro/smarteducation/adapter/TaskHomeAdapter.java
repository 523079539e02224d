/*
 * Hands its arguments to TasksAdapter in the order TasksAdapter takes them, list last; every row
 * and status label comes from TasksAdapter unchanged.
 */
package com.velvitro.smarteducation.adapter;

import android.content.Context;

import com.velvitro.smarteducation.bean.TaskItem;

import java.util.List;

/**
 * The task home screen's list, under its header: the same rows as a task list.
 */
public class TaskHomeAdapter extends TasksAdapter {

    public TaskHomeAdapter(List<TaskItem> list, Context context) {
        super(context, list);
    }
}
