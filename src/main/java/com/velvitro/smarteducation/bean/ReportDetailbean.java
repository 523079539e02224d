/*
 * Extends ReportBean with the receiver list, so a detail can be used wherever a ReportBean is
 * expected.
 */
package com.velvitro.smarteducation.bean;

import java.util.List;

/** A report's detail: the report and the people it was sent to. */
public class ReportDetailbean extends ReportBean {
    private List<ReportRecevier> receiver_list;

    public List<ReportRecevier> getReceiver_list() {
        return receiver_list;
    }
}
