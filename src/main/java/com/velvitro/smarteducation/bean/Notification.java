/*
 * Holds one message box entry read through getters only, with its kind and read state as ints.
 */
package com.velvitro.smarteducation.bean;

/**
 * A message of the message box: what it is about (msg_type 1 task, 2 approval, 4 notice, 5 report;
 * 51-53 a comment on one of them), the item (target_id), its title and text, whether it is read.
 */
public class Notification {
    private String id;
    private String target_id;
    private int msg_type;
    private String msg_title;
    private String msg_content;
    private String created_time;
    private int is_read;
    /**
     * audit_type_id is an int here, while the draft classes keep their approval kind as a string,
     * so comparing the two needs a conversion.
     */
    private int audit_type_id;

    public String getId() {
        return id;
    }

    public String getTarget_id() {
        return target_id;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public String getMsg_title() {
        return msg_title;
    }

    public String getMsg_content() {
        return msg_content;
    }

    public String getCreated_time() {
        return created_time;
    }

    public int getIs_read() {
        return is_read;
    }

    public int getAudit_type_id() {
        return audit_type_id;
    }
}
