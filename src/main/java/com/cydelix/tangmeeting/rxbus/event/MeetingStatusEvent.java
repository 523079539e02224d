/*
 * Immutable. The int status is stored as given; this class defines no status values.
 */
package com.cydelix.tangmeeting.rxbus.event;

/** The meeting's state changed (its members, roles or audio); the member list is grouped again. */
public class MeetingStatusEvent {
    private final int status;

    public MeetingStatusEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
