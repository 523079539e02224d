/*
 * Immutable. true means a message to everyone is still unread, and false means none is.
 */
package com.cydelix.tangmeeting.rxbus.event;

/** Whether there is an unread message to everyone. */
public class NewAllMessageEvent {
    private final boolean hasMessage;

    public NewAllMessageEvent(boolean hasMessage) {
        this.hasMessage = hasMessage;
    }

    public boolean isHasMessage() {
        return hasMessage;
    }
}
