/*
 * Pairs the sender's user id with the flag, so the unread mark can be set or cleared for that one
 * member only.
 */
package com.cydelix.tangmeeting.rxbus.event;

/** Whether there is an unread private message from a member. */
public class NewMessageEvent {
    private final long senderId;
    private final boolean newMessage;

    public NewMessageEvent(long senderId, boolean newMessage) {
        this.senderId = senderId;
        this.newMessage = newMessage;
    }

    public long getSenderId() {
        return senderId;
    }

    public boolean isNewMessage() {
        return newMessage;
    }
}
