/*
 * Immutable. The reason text is fixed at construction and is not checked, so it may be null.
 */
package com.cydelix.tangmeeting.rxbus.event;

/** The meeting ended; the message tells why. */
public class EndMeetingEvent {
    private final String message;

    public EndMeetingEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
