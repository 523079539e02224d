/*
 * Holds one page of Notification rows and the flag telling whether more follow. Unlike NoticeList,
 * any non-zero value of that flag counts.
 */
package com.velvitro.smarteducation.bean;

import java.util.List;

/**
 * A page of the message box; has_next_page is not 0 when another page follows.
 */
public class NotificationList {
    private List<Notification> list;
    private int has_next_page;

    public List<Notification> getList() {
        return list;
    }

    public int getHas_next_page() {
        return has_next_page;
    }
}
