/*
 * Holds a whole notice, with its author, text, attachments and receivers, read through getters
 * only.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A notice as getnoticedetail answers it: author, title, content, attachments, receivers, whether
 * it asks for confirmation (is_confirm) and whether the asking user still has to confirm it
 * (user_confirm 1).
 */
public class NoticeDetail implements Serializable {
    private String u_id;
    private String u_name;
    private String title;
    private String content;
    /**
     * Both confirm fields are ints and read 0 until filled, so a notice missing them looks as if
     * it asks for nothing.
     */
    private int is_confirm;
    private int user_confirm;
    private List<Attachment> attachment_list;
    /**
     * Each receiver carries its own confirm state, separate from user_confirm, which concerns only
     * the asking user.
     */
    private List<NoticeReceiver> notice_receiver_list;

    public String getU_id() {
        return u_id;
    }

    public String getU_name() {
        return u_name;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getIs_confirm() {
        return is_confirm;
    }

    public int getUser_confirm() {
        return user_confirm;
    }

    public List<Attachment> getAttachment_list() {
        return attachment_list;
    }

    public List<NoticeReceiver> getNotice_receiver_list() {
        return notice_receiver_list;
    }
}
