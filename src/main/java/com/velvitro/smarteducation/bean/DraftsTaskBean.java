/*
 * Carries one task draft back to the compose screen as fields read through getters only.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A saved task draft, as the compose screen sent it: title, content, times, people, person in
 * charge and attachments.
 */
public class DraftsTaskBean implements Serializable {
    private String title;
    private String content;
    /**
     * Both dates stay strings in whatever form the draft was saved with, and nothing here parses
     * or orders them.
     */
    private String start_date;
    private String complete_date;
    /**
     * The person in charge is held only as an id, while executers and receivers come as lists of
     * their own types.
     */
    private String charge_user_id;
    private List<TaskExecuter> task_executer_list;
    private List<TaskReceiver> task_receiver_list;
    private List<Attachment> attachment_list;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getComplete_date() {
        return complete_date;
    }

    public String getCharge_user_id() {
        return charge_user_id;
    }

    public List<TaskExecuter> getTask_executer_list() {
        return task_executer_list;
    }

    public List<TaskReceiver> getTask_receiver_list() {
        return task_receiver_list;
    }

    public List<Attachment> getAttachment_list() {
        return attachment_list;
    }
}
