/*
 * Holds the full detail of one task: its ids, text and string dates, and the sender, commenter and
 * person in charge. It also carries the current user's role flags, the status code, evaluation
 * scores, and lists of receivers, executers, attachments and replies. There is no logic beyond
 * direct field access, so a getter returns the same object or list reference that the setter
 * stored. Any consistency between fields, such as charge data existing only when is_concern is 1,
 * is up to whoever fills the bean.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;
import java.util.List;

public class TaskDetailBean implements Serializable {
    /**
     * Fixed at 1L, so serialized instances stay readable after compatible field changes; changing
     * it makes older serialized data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String evaluate_content;//评价内容
    /**
     * An int rather than a boolean like is_sender, so callers compare it numerically.
     */
    private int is_evaluate;//是否已评价
    private String delay_date;//申请延期的时间，如不存在为null
    private String evaluate_date;//评价时间
    /**
     * Defaults to 0 when unset, so a score of 0 cannot be told apart from no evaluation; check
     * is_evaluate first.
     */
    private int quality_score;//评价质量分
    private int schedule_score;//评价进度分
    private String task_id;//任务ID
    private String title;//任务标题
    private String content;//任务内容
    /**
     * All dates here are kept as raw strings; nothing in this class parses or validates their
     * format.
     */
    private String complete_date;//完成时间
    private String start_date;//开始时间
    private String sender_user_name;//派单人用户名
    private String sender_user_id;//派单人用户ID
    private String updated_time;//任务状态时间
    private String group_id;//任务组ID
    /**
     * 任务组未读批阅消息数
     */
    private int unread_comment_count;
    /**
     * 批阅人用户名
     */
    private String comment_user_name;
    /**
     * 批阅人用户ID
     */
    private String comment_user_id;
    /**
     * 批阅人头像
     */
    private String comment_user_head_img;
    /**
     * 发起人头像
     */
    private String head_img;
    private List<TaskReceiver> task_receiver_list;//任务领收人列表
    private List<TaskExecuter> task_executer_list;//任务执行人列表
    /**
     * These four flags default to false, and their getters are named isIs_sender and so on, so
     * JavaBeans introspection exposes properties named exactly like the fields.
     */
    private boolean is_sender;//是否是发起人
    private boolean is_receiver;//是否是接收人
    private boolean is_executer;//是否是执行人
    private boolean is_charge_user;//是否是负责人
    /**
     * Also acts as the switch for the charge_* fields below, but the setters do not enforce that
     * link.
     */
    private int is_concern;//是否关注,1是
    /**
     * 任务状态 0领之前 1待处理 2进行中 3延期审核中4延期驳回5申请延期6已完成
     */
    private int status;
    /**
     * 任务的附件列表
     */
    private List<Attachment> attachment_list;
    /**
     * 任务组的批语
     */
    private List<ReplyBean> reply_list;
    /**
     * 下部分字段，只有当is_concern=1才有值，其他都是null
     */
    private String charge_user_name;
    /**
     * Stays null unless the source sets it alongside is_concern 1, per the note above
     * charge_user_name.
     */
    private String charge_head_img;
    private String charge_user_id;

    /**
     * Returns null when no extension has been requested, so callers must null-check before
     * formatting it.
     */
    public String getDelay_date() {
        return delay_date;
    }

    public void setDelay_date(String delay_date) {
        this.delay_date = delay_date;
    }

    /**
     * The value is meant to be 0 to 6 as listed on the field, but setStatus accepts any int, so
     * setStatus(7) is stored unchanged and display code needs a fallback.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isIs_sender() {
        return is_sender;
    }

    public void setIs_sender(boolean is_sender) {
        this.is_sender = is_sender;
    }

    public boolean isIs_executer() {
        return is_executer;
    }

    public void setIs_executer(boolean is_executer) {
        this.is_executer = is_executer;
    }

    public boolean isIs_receiver() {
        return is_receiver;
    }

    public void setIs_receiver(boolean is_receiver) {
        this.is_receiver = is_receiver;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ReplyBean> getReply_list() {
        return reply_list;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getReply_list.
     */
    public void setReply_list(List<ReplyBean> reply_list) {
        this.reply_list = reply_list;
    }

    public String getComplete_date() {
        return complete_date;
    }

    public void setComplete_date(String complete_date) {
        this.complete_date = complete_date;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getSender_user_name() {
        return sender_user_name;
    }

    public void setSender_user_name(String sender_user_name) {
        this.sender_user_name = sender_user_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public List<TaskReceiver> getTask_receiver_list() {
        return task_receiver_list;
    }

    public void setTask_receiver_list(List<TaskReceiver> task_receiver_list) {
        this.task_receiver_list = task_receiver_list;
    }

    public List<TaskExecuter> getTask_executer_list() {
        return task_executer_list;
    }

    public void setTask_executer_list(List<TaskExecuter> task_executer_list) {
        this.task_executer_list = task_executer_list;
    }

    public String getSender_user_id() {
        return sender_user_id;
    }

    public void setSender_user_id(String sender_user_id) {
        this.sender_user_id = sender_user_id;
    }

    public List<Attachment> getAttachment_list() {
        return attachment_list;
    }

    public void setAttachment_list(List<Attachment> attachment_list) {
        this.attachment_list = attachment_list;
    }

    public String getEvaluate_content() {
        return evaluate_content;
    }

    public void setEvaluate_content(String evaluate_content) {
        this.evaluate_content = evaluate_content;
    }

    public int getQuality_score() {

        return quality_score;
    }

    public void setQuality_score(int quality_score) {
        this.quality_score = quality_score;
    }

    public int getSchedule_score() {
        return schedule_score;
    }

    public void setSchedule_score(int schedule_score) {
        this.schedule_score = schedule_score;
    }

    public int getIs_evaluate() {
        return is_evaluate;
    }

    public void setIs_evaluate(int is_evaluate) {
        this.is_evaluate = is_evaluate;
    }

    public boolean isIs_charge_user() {
        return is_charge_user;
    }

    public void setIs_charge_user(boolean is_charge_user) {
        this.is_charge_user = is_charge_user;
    }

    public String getEvaluate_date() {
        return evaluate_date;
    }

    public void setEvaluate_date(String evaluate_date) {
        this.evaluate_date = evaluate_date;
    }

    public String getComment_user_name() {
        return comment_user_name;
    }

    public void setComment_user_name(String comment_user_name) {
        this.comment_user_name = comment_user_name;
    }

    public String getComment_user_id() {
        return comment_user_id;
    }

    public void setComment_user_id(String comment_user_id) {
        this.comment_user_id = comment_user_id;
    }

    public int getIs_concern() {
        return is_concern;
    }

    public void setIs_concern(int is_concern) {
        this.is_concern = is_concern;
    }

    public String getCharge_head_img() {
        return charge_head_img;
    }

    public void setCharge_head_img(String charge_head_img) {
        this.charge_head_img = charge_head_img;
    }

    public String getCharge_user_name() {
        return charge_user_name;
    }

    public void setCharge_user_name(String charge_user_name) {
        this.charge_user_name = charge_user_name;
    }

    public String getCharge_user_id() {
        return charge_user_id;
    }

    public void setCharge_user_id(String charge_user_id) {
        this.charge_user_id = charge_user_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    /**
     * Defaults to 0 when the source omits it, which reads the same as having no unread comments.
     */
    public int getUnread_comment_count() {
        return unread_comment_count;
    }

    public void setUnread_comment_count(int unread_comment_count) {
        this.unread_comment_count = unread_comment_count;
    }

    public String getComment_user_head_img() {
        return comment_user_head_img;
    }

    public void setComment_user_head_img(String comment_user_head_img) {
        this.comment_user_head_img = comment_user_head_img;
    }

    public String getUpdated_time() {
        return updated_time;
    }

    public void setUpdated_time(String updated_time) {
        this.updated_time = updated_time;
    }

}
