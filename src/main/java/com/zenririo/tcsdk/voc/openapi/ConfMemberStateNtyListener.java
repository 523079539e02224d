/*
 * Listeners of this type are added and removed through ITCApi's register and unregister overloads.
 */
package com.zenririo.tcsdk.voc.openapi;

/**
 * 单个会议成员的状态通知
 */
public interface ConfMemberStateNtyListener {

    void onSpeak(String telno);

    void onChange(MemberState memberState);

    void onRemove(String telno);
}
