/*
 * Plain holder for the full detail of one approval: its status, type, title and content, the
 * initiator, permission flags for the current user, the auditor chain, related approvals,
 * supplements and attachments, counts of attachments and comments, and appraisal data. It only
 * stores values through getters and setters and is not Serializable.
 */
package com.velvitro.smarteducation.bean;

import java.util.List;

/**
 * 审批详情
 */
public class ApproveDetail {
    /**
     * Status is a plain int; the listed codes are not enforced, and the default of 0 equals the
     * in-progress code until a value is set.
     */
    private int status;  //审批状态 0 审批中 1拒绝 2通过 3中止 4失败 5超时终止
    /**
     * Yes/no fields use two encodings here: is_entertain and has_attachment are ints holding 0 or
     * 1, while the can_ and open_ flags and is_concern are booleans, so each must be read with its
     * own type.
     */
    private int is_entertain;//是否招待审批 0 不是 1是
    private String audit_id; //审批id
    private String audit_type_id;// 审批类型id
    private String audit_type_name;// 审批类型名称
    private String audit_title;//审批标题
    private String u_head_img; //头像
    private String u_id; //发起人id
    private String u_name; //发起人名称
    private boolean open_next_audit_person; //是否可选下个审核人
    private String audit_content;   //发起内容
    /**
     * has_attachment, attach_count and the size of attachment_list are stored independently;
     * nothing here keeps them consistent, so code that shows attachments should rely on one of
     * them.
     */
    private int has_attachment;// 是否有附件 0 没有 1有
    private String created_time; //创建时间
    private String audit_no; //审批编号
    private String group_id;//审批所属组织id
    private String app_id;// 所属应用id
    /**
     * All four permission booleans default to false, so an object with none of them set grants no
     * operation through these flags.
     */
    private boolean can_operation;  //是否可操作
    private boolean can_cancel_by_myself;//是否自己可以中止
    /**
     * can_turn_next_audit_person and open_next_audit_person are separate flags with separate
     * setters, so one can be true while the other is false.
     */
    private boolean can_turn_next_audit_person;//是否转下个审批节点
    private boolean can_supplement; //能否补充材料
    /**
     * Each list is null until set rather than empty, so iterating one without a null check can
     * throw.
     */
    private List<AuditPerson> audit_person_list;//审批人员列表
    private List<RelatedApprove> related_list;//关联审批集合
    private List<Supplement> supplement_list; //补充材料集合
    private List<Attachment> attachment_list;//附件集合
    private int attach_count; //附件数量
    private int comm_count;  //评论数量
    /**
     * The boolean accessor keeps the field's is_ prefix, giving isIs_concern, while the int
     * is_entertain uses getIs_entertain.
     */
    private boolean is_concern;  //是否关注
    /**
     * The four appraisal strings are stored side by side; nothing links the content, link, QR code
     * and flow number to each other.
     */
    private String appraise_content; //评价内容
    private String appraise_url; //评价链接
    private String appraise_qr; //评价二维码
    private String appraise_flow; //评价流水号

    public boolean isCan_supplement() {
        return can_supplement;
    }

    public void setCan_supplement(boolean can_supplement) {
        this.can_supplement = can_supplement;
    }


    public String getAppraise_content() {
        return appraise_content;
    }

    public void setAppraise_content(String appraise_content) {
        this.appraise_content = appraise_content;
    }

    public String getAppraise_url() {
        return appraise_url;
    }

    public void setAppraise_url(String appraise_url) {
        this.appraise_url = appraise_url;
    }

    public String getAppraise_qr() {
        return appraise_qr;
    }

    public void setAppraise_qr(String appraise_qr) {
        this.appraise_qr = appraise_qr;
    }

    public String getAppraise_flow() {
        return appraise_flow;
    }

    public void setAppraise_flow(String appraise_flow) {
        this.appraise_flow = appraise_flow;
    }

    public int getIs_entertain() {
        return is_entertain;
    }

    public void setIs_entertain(int is_entertain) {
        this.is_entertain = is_entertain;
    }

    public int getAttach_count() {
        return attach_count;
    }

    public void setAttach_count(int attach_count) {
        this.attach_count = attach_count;
    }

    public int getComm_count() {
        return comm_count;
    }

    public void setComm_count(int comm_count) {
        this.comm_count = comm_count;
    }

    public boolean isIs_concern() {
        return is_concern;
    }

    public void setIs_concern(boolean is_concern) {
        this.is_concern = is_concern;
    }

    public String getAudit_id() {
        return audit_id;
    }

    public void setAudit_id(String audit_id) {
        this.audit_id = audit_id;
    }

    public String getAudit_type_id() {
        return audit_type_id;
    }

    public void setAudit_type_id(String audit_type_id) {
        this.audit_type_id = audit_type_id;
    }

    public String getAudit_type_name() {
        return audit_type_name;
    }

    public void setAudit_type_name(String audit_type_name) {
        this.audit_type_name = audit_type_name;
    }

    public String getU_id() {
        return u_id;
    }

    public void setU_id(String u_id) {
        this.u_id = u_id;
    }

    public String getU_name() {
        return u_name;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    public boolean isOpen_next_audit_person() {
        return open_next_audit_person;
    }

    public void setOpen_next_audit_person(boolean open_next_audit_person) {
        this.open_next_audit_person = open_next_audit_person;
    }

    public String getU_head_img() {
        return u_head_img;
    }

    public void setU_head_img(String u_head_img) {
        this.u_head_img = u_head_img;
    }

    public String getAudit_content() {
        return audit_content;
    }

    public void setAudit_content(String audit_content) {
        this.audit_content = audit_content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getHas_attachment() {
        return has_attachment;
    }

    public void setHas_attachment(int has_attachment) {
        this.has_attachment = has_attachment;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public List<AuditPerson> getAudit_person_list() {
        return audit_person_list;
    }

    public void setAudit_person_list(List<AuditPerson> audit_person_list) {
        this.audit_person_list = audit_person_list;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getAudit_title() {
        return audit_title;
    }

    public void setAudit_title(String audit_title) {
        this.audit_title = audit_title;
    }

    public List<Attachment> getAttachment_list() {
        return attachment_list;
    }

    public void setAttachment_list(List<Attachment> attachment_list) {
        this.attachment_list = attachment_list;
    }

    public boolean isCan_operation() {
        return can_operation;
    }

    public void setCan_operation(boolean can_operation) {
        this.can_operation = can_operation;
    }

    public boolean isCan_cancel_by_myself() {
        return can_cancel_by_myself;
    }

    public void setCan_cancel_by_myself(boolean can_cancel_by_myself) {
        this.can_cancel_by_myself = can_cancel_by_myself;
    }

    public boolean isCan_turn_next_audit_person() {
        return can_turn_next_audit_person;
    }

    public void setCan_turn_next_audit_person(boolean can_turn_next_audit_person) {
        this.can_turn_next_audit_person = can_turn_next_audit_person;
    }

    public String getAudit_no() {
        return audit_no;
    }

    public void setAudit_no(String audit_no) {
        this.audit_no = audit_no;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public List<RelatedApprove> getRelated_list() {
        return related_list;
    }

    public void setRelated_list(List<RelatedApprove> related_list) {
        this.related_list = related_list;
    }

    public List<Supplement> getSupplement_list() {
        return supplement_list;
    }

    public void setSupplement_list(List<Supplement> supplement_list) {
        this.supplement_list = supplement_list;
    }
}
