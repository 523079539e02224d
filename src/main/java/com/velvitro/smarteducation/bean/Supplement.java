/*
 * Mutable record of added material. Because it is Serializable, writing it out also writes
 * attachment_list, which works only if Attachment is serializable too.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Material added to an approval afterwards: its text, time and attachments.
 */
public class Supplement implements Serializable {
    private String content;
    private String created_time;
    /**
     * A null list is stored as given, so code that reads it must handle null.
     */
    private List<Attachment> attachment_list;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public List<Attachment> getAttachment_list() {
        return attachment_list;
    }

    public void setAttachment_list(List<Attachment> attachment_list) {
        this.attachment_list = attachment_list;
    }
}
