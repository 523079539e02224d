package com.alibaba.mobileim.gingko.model.tribe;

/* Stand-in for the Alibaba IM kit (com.alibaba.mobileim, not served; it talks to an IM service that can't be had): an in-memory
 * kit. A member's role in a group. */
public enum YWTribeRole {
    TRIBE_HOST(1), TRIBE_MANAGER(2), TRIBE_MEMBER(3);

    public final int type;

    YWTribeRole(int type) {
        this.type = type;
    }
}
