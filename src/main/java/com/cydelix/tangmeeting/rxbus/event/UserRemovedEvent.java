/*
 * Immutable. It identifies the member only by a long user id, set once.
 */
package com.cydelix.tangmeeting.rxbus.event;

/** A member left or was removed from the meeting. */
public class UserRemovedEvent {
    private final long userId;

    public UserRemovedEvent(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
