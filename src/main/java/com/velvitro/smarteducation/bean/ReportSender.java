/*
 * Read-only person entry of the list in ReportSenderData; with no setters, values come only from
 * filled fields.
 */
package com.velvitro.smarteducation.bean;

/** A receiver or copied person of a report, and whether they have read it (read_status 1). */
public class ReportSender {
    private String u_id;
    private String u_name;
    private String u_head_img;
    /**
     * An int; only 1 is given a meaning, and nothing here interprets other values.
     */
    private int read_status;

    public String getU_id() {
        return u_id;
    }

    public String getU_name() {
        return u_name;
    }

    public String getU_head_img() {
        return u_head_img;
    }

    public int getRead_status() {
        return read_status;
    }
}
