/*
 * Holds one report as a serializable object: its content and type, who created it and when, state
 * flags, and three lists of nested entries for receivers, copy recipients and attachments. Data
 * goes in only through the setters and comes out through the getters, and no method derives one
 * field from another. The three nested types are inner, non-static classes, so each instance keeps
 * a reference to an enclosing DraftsReportBean. Creating one therefore needs an outer instance,
 * and serializing one also writes that outer bean.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;
import java.util.List;

public class DraftsReportBean implements Serializable {

    private String app_id;
    private int report_type;
    private String report_content;
    /**
     * Kept as an int flag next to attach_count and attachment_list; nothing here keeps the three
     * in agreement, so each must be set on its own.
     */
    private int has_attachment;
    /**
     * An int, not a boolean, so any value is accepted; no meaning is checked here.
     */
    private int is_del;
    private String created_id;
    private String created_name;
    /**
     * A plain String; no parsing or format check happens in this class.
     */
    private String created_time;
    private int attach_count;
    /**
     * Null until setReceiver_list is called; the getter hands back the stored list itself, so a
     * caller that edits it changes this bean.
     */
    private List<AuditReceiverEntity> receiver_list;
    /**
     * Copy recipients use TaskReceiverEntity, which has no reply_time, while main receivers use
     * AuditReceiverEntity.
     */
    private List<TaskReceiverEntity> cc_list;
    private List<AuditAttachmentEntity> attachment_list;
    private int comm_count;
    /**
     * The three boolean accessors are named is_concern(), is_read() and is_receiver(), while their
     * setters are setIs_concern and so on. Tools that pair getters and setters by JavaBeans naming
     * read the getter as property "_concern" and the setter as "is_concern", so they do not see
     * one property.
     */
    private boolean is_concern;
    private boolean is_read;
    private boolean is_receiver;

    /**
     * receiver_status and cc_status are declared further down; Java resolves fields regardless of
     * where they appear in the class body.
     */
    public int getReceiver_status() {
        return receiver_status;
    }

    public void setReceiver_status(int receiver_status) {
        this.receiver_status = receiver_status;
    }

    public int getCc_status() {
        return cc_status;
    }

    public void setCc_status(int cc_status) {
        this.cc_status = cc_status;
    }

    public boolean is_receiver() {
        return is_receiver;
    }

    public void setIs_receiver(boolean is_receiver) {
        this.is_receiver = is_receiver;
    }

    /**
     * Both statuses are ints defaulting to 0 and are independent of the read_status held by each
     * entry in receiver_list and cc_list.
     */
    private int receiver_status;//阅读状态
    private int cc_status;

    public boolean is_read() {
        return is_read;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }

    public boolean is_concern() {
        return is_concern;
    }

    public void setIs_concern(boolean is_concern) {
        this.is_concern = is_concern;
    }

    public int getComm_count() {
        return comm_count;
    }

    public void setComm_count(int comm_count) {
        this.comm_count = comm_count;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public int getReport_type() {
        return report_type;
    }

    public void setReport_type(int report_type) {
        this.report_type = report_type;
    }

    public String getReport_content() {
        return report_content;
    }

    public void setReport_content(String report_content) {
        this.report_content = report_content;
    }

    public int getHas_attachment() {
        return has_attachment;
    }

    public void setHas_attachment(int has_attachment) {
        this.has_attachment = has_attachment;
    }

    public int getIs_del() {
        return is_del;
    }

    public void setIs_del(int is_del) {
        this.is_del = is_del;
    }

    public String getCreated_id() {
        return created_id;
    }

    public void setCreated_id(String created_id) {
        this.created_id = created_id;
    }

    public String getCreated_name() {
        return created_name;
    }

    public void setCreated_name(String created_name) {
        this.created_name = created_name;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public int getAttach_count() {
        return attach_count;
    }

    public void setAttach_count(int attach_count) {
        this.attach_count = attach_count;
    }

    /**
     * Returns null if never set; an empty list and a missing list are different states to callers.
     */
    public List<AuditReceiverEntity> getReceiver_list() {
        return receiver_list;
    }

    public void setReceiver_list(List<AuditReceiverEntity> receiver_list) {
        this.receiver_list = receiver_list;
    }

    public List<TaskReceiverEntity> getCc_list() {
        return cc_list;
    }

    public void setCc_list(List<TaskReceiverEntity> cc_list) {
        this.cc_list = cc_list;
    }

    public List<AuditAttachmentEntity> getAttachment_list() {
        return attachment_list;
    }

    public void setAttachment_list(List<AuditAttachmentEntity> attachment_list) {
        this.attachment_list = attachment_list;
    }

    /**
     * One main receiver entry, with read_status as an int and the reply, read and created times as
     * unparsed Strings. As an inner class it is created through an outer bean, for example
     * outer.new AuditReceiverEntity().
     */
    public class AuditReceiverEntity implements java.io.Serializable {

        private String user_id;
        private String user_name;
        private String reply_time;
        private String read_time;
        private int read_status;
        private String created_time;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public int getRead_status() {
            return read_status;
        }

        public void setRead_status(int read_status) {
            this.read_status = read_status;
        }

        public String getReply_time() {
            return reply_time;
        }

        public void setReply_time(String reply_time) {
            this.reply_time = reply_time;
        }

        public String getRead_time() {
            return read_time;
        }

        public void setRead_time(String read_time) {
            this.read_time = read_time;
        }

        public String getCreated_time() {
            return created_time;
        }

        public void setCreated_time(String created_time) {
            this.created_time = created_time;
        }
    }

    /**
     * Copy-recipient entry with the same fields as AuditReceiverEntity minus reply_time. It is
     * also an inner class, so it carries a reference to its DraftsReportBean.
     */
    public class TaskReceiverEntity implements Serializable {

        private String user_id;
        private String user_name;
        private String read_time;
        private String created_time;
        private int read_status;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getRead_time() {
            return read_time;
        }

        public void setRead_time(String read_time) {
            this.read_time = read_time;
        }

        public String getCreated_time() {
            return created_time;
        }

        public void setCreated_time(String created_time) {
            this.created_time = created_time;
        }

        public int getRead_status() {
            return read_status;
        }

        public void setRead_status(int read_status) {
            this.read_status = read_status;
        }
    }

    /**
     * Metadata for one attachment: name, URL, file suffix, two int codes for source and type, and
     * created/updated times as Strings. Nothing checks that attach_suffix agrees with attach_url.
     */
    public class AuditAttachmentEntity implements Serializable {

        private String attach_name;
        private int source_type;
        private int attach_type;
        private String attach_url;
        private String attach_suffix;
        private String created_time;
        private String updated_time;


        public int getSource_type() {
            return source_type;
        }

        public void setSource_type(int source_type) {
            this.source_type = source_type;
        }

        public String getAttach_name() {
            return attach_name;
        }

        public void setAttach_name(String attach_name) {
            this.attach_name = attach_name;
        }

        public int getAttach_type() {
            return attach_type;
        }

        public void setAttach_type(int attach_type) {
            this.attach_type = attach_type;
        }

        public String getAttach_url() {
            return attach_url;
        }

        public void setAttach_url(String attach_url) {
            this.attach_url = attach_url;
        }

        public String getAttach_suffix() {
            return attach_suffix;
        }

        public void setAttach_suffix(String attach_suffix) {
            this.attach_suffix = attach_suffix;
        }

        public String getCreated_time() {
            return created_time;
        }

        public void setCreated_time(String created_time) {
            this.created_time = created_time;
        }

        public String getUpdated_time() {
            return updated_time;
        }

        public void setUpdated_time(String updated_time) {
            this.updated_time = updated_time;
        }
    }
}
