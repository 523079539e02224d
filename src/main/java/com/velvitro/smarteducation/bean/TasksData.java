/*
 * Read-only page of TaskItem rows; has_next_page is an int, 1 or 0.
 */
package com.velvitro.smarteducation.bean;

import java.util.List;

/**
 * A page of tasks, and whether another page follows (1) or not (0).
 */
public class TasksData {
    private List<TaskItem> list;
    private int has_next_page;

    public List<TaskItem> getList() {
        return list;
    }

    public int getHas_next_page() {
        return has_next_page;
    }
}
