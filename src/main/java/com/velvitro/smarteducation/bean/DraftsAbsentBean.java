/*
 * Carries one approval draft back to the compose screen, with the leave, expense and loan parts
 * side by side in one class. Every field is read through a getter only. findAttachment is the one
 * method with logic: it scans the attachment list for a given address.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A saved approval draft as the compose screens sent it: its kind, title, content, approver, copied people, attachments, related approvals and the form of its kind (leave, expense or loan).
 */
public class DraftsAbsentBean implements Serializable {
    /**
     * The kind is kept as a string, and the form parts below belong to it.
     */
    private String audit_type_id;
    private String title;
    private String content;
    /**
     * A single approver object, while the copied people come as a list.
     */
    private Executer audit_person;
    private List<Receiver> audit_receiver_list;
    private List<Attachment> attachment_list;
    private List<RelatedApprove> audit_related_list;
    private List<Leave> audit_leave_list;
    private List<ExpAcc> audit_exp_acc_list;
    private Loan audit_loan;

    public String getAudit_type_id() {
        return audit_type_id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Executer getAudit_person() {
        return audit_person;
    }

    public List<Receiver> getAudit_receiver_list() {
        return audit_receiver_list;
    }

    public List<Attachment> getAttachment_list() {
        return attachment_list;
    }

    /** The draft's attachment stored under this address, or null. */
    public Attachment findAttachment(String url) {
        // The list is checked for null on every pass, so a draft with no attachment list returns
        // null instead of throwing. The loop stops at the first match, so with duplicate addresses
        // the earlier entry wins.
        for (int i = 0; attachment_list != null && i < attachment_list.size(); i++) {
            // url is the receiver of equals, so it must not be null, while an entry whose stored
            // address is null just fails to match. For example, with entries a.jpg and b.jpg,
            // findAttachment("b.jpg") returns the second entry.
            if (url.equals(attachment_list.get(i).getAttach_url())) {
                return attachment_list.get(i);
            }
        }
        return null;
    }

    public List<RelatedApprove> getAudit_related_list() {
        return audit_related_list;
    }

    public List<Leave> getAudit_leave_list() {
        return audit_leave_list;
    }

    public List<ExpAcc> getAudit_exp_acc_list() {
        return audit_exp_acc_list;
    }

    public Loan getAudit_loan() {
        return audit_loan;
    }

    /** A leave's row. */
    public static class Leave implements Serializable {
        private String reason_name;
        private String begin_time;
        private String end_time;
        /**
         * hours is a float, unlike the string times beside it, so it can hold a fraction such as
         * 1.5.
         */
        private float hours;

        public String getReason_name() {
            return reason_name;
        }

        public String getBegin_time() {
            return begin_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public float getHours() {
            return hours;
        }
    }

    /** An expense's row. */
    public static class ExpAcc implements Serializable {
        private String item_name;
        /**
         * The amount stays a string here, as in Loan, so any parsing into a number is left to
         * whoever reads it.
         */
        private String amount;
        private String remark;

        public String getItem_name() {
            return item_name;
        }

        public String getAmount() {
            return amount;
        }

        public String getRemark() {
            return remark;
        }
    }

    /** A loan. */
    public static class Loan implements Serializable {
        private String user_name;
        private String reason;
        private String amount;

        public String getUser_name() {
            return user_name;
        }

        public String getReason() {
            return reason;
        }

        public String getAmount() {
            return amount;
        }
    }
}
