/*
 * Immutable. It carries three values fixed at construction: the button's new state, the member
 * shown in that window, and the tag that picks the window.
 */
package com.cydelix.tangmeeting.rxbus.event;

/** Sets the state of a video window's control button: tag 1 the left one, tag 2 the right one. */
public class VideoBtnCtrlEvent {
    private final int btnState;
    private final long userId;
    private final int tag;

    public VideoBtnCtrlEvent(int btnState, long userId, int tag) {
        this.btnState = btnState;
        this.userId = userId;
        this.tag = tag;
    }

    public int getBtnState() {
        return btnState;
    }

    public long getUserId() {
        return userId;
    }

    public int getTag() {
        return tag;
    }
}
