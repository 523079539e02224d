package com.alibaba.mobileim.gingko.model.tribe;

/* Stand-in for the Alibaba IM kit (com.alibaba.mobileim, not served; it talks to an IM service that can't be had): an in-memory
 * kit. The kinds of group. */
public enum YWTribeType {
    CHATTING_GROUP, CHATTING_TRIBE
}
