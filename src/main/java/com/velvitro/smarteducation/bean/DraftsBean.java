/*
 * Wraps the drafts list reply as an int code, a message and data. Reaching the rows takes
 * getData().getList(), and neither step is guarded here, so a missing level comes back as null.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The drafts list's answer: code, message and a page of drafts.
 */
public class DraftsBean implements Serializable {
    private int code;
    private String msg;
    private Page data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Page getData() {
        return data;
    }

    public static class Page implements Serializable {
        private List<DraftsDataEny> list;

        public List<DraftsDataEny> getList() {
            return list;
        }
    }
}
