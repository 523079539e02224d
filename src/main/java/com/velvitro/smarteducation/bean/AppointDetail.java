/*
 * Plain holder for the full detail of one appointment application: applicant, status, target,
 * place, contact, content, time range, template entries and the list of auditors, plus int flags
 * for what the current user may do. It has getters and setters only, does no validation and,
 * unlike Absent or ApproveItem, is not Serializable.
 */
package com.velvitro.smarteducation.bean;

import java.util.List;

public class AppointDetail {
    private String  id; //申请ID
    private String  user_name; //申请人姓名
    private String  avatar;  //申请人头像
    private String  created_time; //申请时间
    /**
     * Status stays an int; the codes listed beside it are not enforced, so any int can be set.
     */
    private int  status; // 申请状态 -1，已拒绝；0，已申请，审核中；1，已通过；2，已进行
    private String  apply_object; //申请对象
    private String  place; //地点
    private String  contact_phone;//联系电话
    private String  content; // 内容
    /**
     * Begin and end times are raw strings; no parsing or ordering check happens here.
     */
    private String  begin_time; //开始时间
    private String  end_time; //结束时间
    /**
     * Both lists stay null until set, so readers must handle null as well as empty.
     */
    private List<Template> template;  //模板
    private List<Auditer_list> auditer_list;//审核人列表
    /**
     * The three permission flags are ints, not booleans, so callers compare them to a value; this
     * class gives no meaning to any particular value.
     */
    private int can_operation; //是否是审核人
    private int can_turn; //是否可以转审
    private int can_cancel; //是否可以取消
    private String  created_id;//申请人ID

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setApply_object(String apply_object) {
        this.apply_object = apply_object;
    }

    public String getApply_object() {
        return apply_object;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getPlace() {
        return place;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setTemplate(List<Template> template) {
        this.template = template;
    }

    public List<Template> getTemplate() {
        return template;
    }

    public void setAuditer_list(List<Auditer_list> auditer_list) {
        this.auditer_list = auditer_list;
    }

    public List<Auditer_list> getAuditer_list() {
        return auditer_list;
    }

    public int getCan_operation() {
        return can_operation;
    }

    public void setCan_operation(int can_operation) {
        this.can_operation = can_operation;
    }

    public int getCan_turn() {
        return can_turn;
    }

    public void setCan_turn(int can_turn) {
        this.can_turn = can_turn;
    }

    public int getCan_cancel() {
        return can_cancel;
    }

    public void setCan_cancel(int can_cancel) {
        this.can_cancel = can_cancel;
    }

    public String getCreated_id() {
        return created_id;
    }

    public void setCreated_id(String created_id) {
        this.created_id = created_id;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }
}
