/*
 * Holds one notice row as four strings with getters only. notice_id is the only id the row
 * carries.
 */
package com.velvitro.smarteducation.bean;

/**
 * A notice as the notice list shows it.
 */
public class Notice {
    private String notice_id;
    private String title;
    private String u_name;
    private String created_time;

    public String getNotice_id() {
        return notice_id;
    }

    public String getTitle() {
        return title;
    }

    public String getU_name() {
        return u_name;
    }

    public String getCreated_time() {
        return created_time;
    }
}
