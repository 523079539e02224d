package com.alibaba.mobileim.gingko.model.tribe;

/* Stand-in for the Alibaba IM kit (com.alibaba.mobileim, not served; it talks to an IM service that can't be had): an in-memory
 * kit. A group as one account sees it: its name, notice, members' count, the account's role
 * and how it takes the group's messages (1 received without alert, 2 received and alerted). */
public class YWTribe {
    private final long tribeId;
    private final YWTribeType type;
    String name;
    String notice;
    int memberCount;
    YWTribeRole role;
    int msgRecType = 2;
    int atFlag = 1;

    public YWTribe(long tribeId, YWTribeType type, String name, String notice) {
        this.tribeId = tribeId;
        this.type = type;
        this.name = name;
        this.notice = notice;
    }

    public long getTribeId() {
        return tribeId;
    }

    public YWTribeType getTribeType() {
        return type;
    }

    public String getTribeName() {
        return name;
    }

    public String getTribeNotice() {
        return notice;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public YWTribeRole getTribeRole() {
        return role;
    }

    public int getMsgRecType() {
        return msgRecType;
    }

    public int getAtFlag() {
        return atFlag;
    }
}
