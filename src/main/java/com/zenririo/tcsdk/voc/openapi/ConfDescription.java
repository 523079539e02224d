/*
 * Immutable: every field is final and set only in the constructor, and
 * ConfStateNtyListener.onChange receives arrays of these.
 */
package com.zenririo.tcsdk.voc.openapi;

/**
 * 会议状态通知中一个成员的记录：号码、加入时间和记录状态
 */
public final class ConfDescription {
    public final String telno;
    public final long st;
    public final String conflogstate;

    public ConfDescription(String telno, long st, String conflogstate) {
        this.telno = telno;
        this.st = st;
        this.conflogstate = conflogstate;
    }
}
