/*
 * Holds one row of the drafts list as plain strings read through getters only.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;

/**
 * A row of the drafts list: its id and kind (1 task, 2 approval, 5 report), who it goes to, when, what it says, its kind's name and attachment count.
 */
public class DraftsDataEny implements Serializable {
    private String draftid;
    /**
     * The kind is text, so checking it against 1, 2 or 5 means comparing strings such as "2".
     */
    private String draftype;
    private String username;
    private String userimg;
    private String creatime;
    private String content;
    private String typename;
    /**
     * The count is also text, so it must be parsed before any arithmetic.
     */
    private String attach_count;

    public String getDraftid() {
        return draftid;
    }

    public String getDraftype() {
        return draftype;
    }

    public String getUsername() {
        return username;
    }

    public String getUserimg() {
        return userimg;
    }

    public String getCreatime() {
        return creatime;
    }

    public String getContent() {
        return content;
    }

    public String getTypename() {
        return typename;
    }

    public String getAttach_count() {
        return attach_count;
    }
}
