/*
 * Read-only page of Sign rows; has_next_page is an int flag rather than a boolean.
 */
package com.velvitro.smarteducation.bean;

import java.util.List;

/**
 * One page of sign-in records, and whether another page follows (has_next_page 1).
 */
public class SignData {
    private List<Sign> list;
    private int has_next_page;

    public List<Sign> getList() {
        return list;
    }

    public int getHas_next_page() {
        return has_next_page;
    }
}
