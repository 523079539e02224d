/*
 * Holds one page of Notice rows, together with the flag that tells whether another page can be
 * loaded.
 */
package com.velvitro.smarteducation.bean;

import java.util.List;

/**
 * A page of notices; has_next_page is 1 when another page follows.
 */
public class NoticeList {
    private List<Notice> list;
    private int has_next_page;

    public List<Notice> getList() {
        return list;
    }

    public int getHas_next_page() {
        return has_next_page;
    }
}
