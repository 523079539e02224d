/*
 * Holds three separate int counts for tasks, reports and audits, each defaulting to 0. No total or
 * other derived value is computed.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;

public class Reamin implements Serializable {

    private int task_count;
    private int report_count;
    private int audit_count;

    public int getAudit_count() {
        return audit_count;
    }

    public void setAudit_count(int audit_count) {
        this.audit_count = audit_count;
    }

    public int getTask_count() {
        return task_count;
    }

    public void setTask_count(int task_count) {
        this.task_count = task_count;
    }

    public int getReport_count() {
        return report_count;
    }

    public void setReport_count(int report_count) {
        this.report_count = report_count;
    }
}
