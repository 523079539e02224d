/*
 * Immutable. It carries the new head count exactly as the sender gives it, with no check.
 */
package com.cydelix.tangmeeting.rxbus.event;

/** The number of people in the meeting changed. */
public class UserListChangeEvent {
    private final int joinUserCount;

    public UserListChangeEvent(int joinUserCount) {
        this.joinUserCount = joinUserCount;
    }

    public int getJoinUserCount() {
        return joinUserCount;
    }
}
