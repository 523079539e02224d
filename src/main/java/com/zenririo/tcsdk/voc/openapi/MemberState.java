/*
 * A read-only snapshot of one member: the private fields are set once by the constructor and
 * exposed only through getters. ConfMembersRefreshListener receives arrays of these, and
 * ConfMemberStateNtyListener.onChange receives a single one.
 */
package com.zenririo.tcsdk.voc.openapi;

/**
 * 会议成员状态：号码、成员状态和成员模式
 */
public class MemberState {

    private String tel;
    private int confmbstate;
    private int confmbmode;

    public MemberState(String tel, int confmbstate, int confmbmode) {
        this.tel = tel;
        this.confmbstate = confmbstate;
        this.confmbmode = confmbmode;
    }

    public String getTel() {
        return tel;
    }

    public int getConfmbstate() {
        return confmbstate;
    }

    public int getConfmbmode() {
        return confmbmode;
    }
}
