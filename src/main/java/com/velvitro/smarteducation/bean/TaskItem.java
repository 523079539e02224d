/*
 * Read-only row of a task list carried by TasksData; with no setters, values come only from filled
 * fields.
 */
package com.velvitro.smarteducation.bean;

/**
 * One task in a task list: its id and title, who sent it, its deadline and state.
 */
public class TaskItem {
    private String task_id;
    private String title;
    private String sender_user_name;
    private String head_img;
    /**
     * A string, so the deadline is held as given and not parsed here.
     */
    private String complete_date;
    /**
     * An int state code; no values are defined here.
     */
    private int status;

    public String getTask_id() {
        return task_id;
    }

    public String getTitle() {
        return title;
    }

    public String getSender_user_name() {
        return sender_user_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getComplete_date() {
        return complete_date;
    }

    public int getStatus() {
        return status;
    }
}
