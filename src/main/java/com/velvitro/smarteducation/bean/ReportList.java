/*
 * Read-only page wrapper: with no setters, the list and the next-page flag come only from filled
 * fields.
 */
package com.velvitro.smarteducation.bean;

import java.util.List;

/** One page of reports; has_next_page is 1 while more pages follow. */
public class ReportList {
    private List<ReportBean> list;
    /**
     * An int flag, not a boolean.
     */
    private int has_next_page;

    public List<ReportBean> getList() {
        return list;
    }

    public int getHas_next_page() {
        return has_next_page;
    }
}
