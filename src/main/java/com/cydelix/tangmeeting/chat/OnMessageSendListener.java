/*
 * Declares a single callback that gets the send box's text as typed.
 */
package com.cydelix.tangmeeting.chat;

/** Hears the text the user sends. */
public interface OnMessageSendListener {
    void onMessageSend(String msg);
}
