/*
 * Carries, fixed at construction, whether the user may now chat; isAllowChat reads it back.
 */
package com.cydelix.tangmeeting.rxbus.event;

/** My right to chat changed. */
public class UserRoleEvent {
    private final boolean allowChat;

    public UserRoleEvent(boolean allowChat) {
        this.allowChat = allowChat;
    }

    public boolean isAllowChat() {
        return allowChat;
    }
}
