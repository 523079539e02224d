/*
 * onRefresh receives every member's MemberState at once, and the listener is registered through
 * ITCApi.
 */
package com.zenririo.tcsdk.voc.openapi;

/**
 * 全部会议成员状态的定时刷新
 */
public interface ConfMembersRefreshListener {

    void onRefresh(MemberState[] memberStates);
}
