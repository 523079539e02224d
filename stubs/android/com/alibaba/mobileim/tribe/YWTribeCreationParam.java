package com.alibaba.mobileim.tribe;

import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for the Alibaba IM kit (com.alibaba.mobileim, not served; it talks to an IM service that can't be had): an in-memory
 * kit. What a new group is made with. */
public class YWTribeCreationParam {
    public YWTribeType tribeType;
    public String tribeName;
    public String notice;
    public List<String> users = new ArrayList<String>();

    public void setTribeType(YWTribeType tribeType) {
        this.tribeType = tribeType;
    }

    public void setTribeName(String tribeName) {
        this.tribeName = tribeName;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setUsers(List<String> users) {
        this.users = users;
    }
}
