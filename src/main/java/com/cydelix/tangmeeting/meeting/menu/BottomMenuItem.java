/*
 * Lets the menu set any item's look from one shared set of states; each item handles only some of
 * them and treats the rest alike.
 */
package com.cydelix.tangmeeting.meeting.menu;

/** An item of the meeting's bottom menu, drawn after its state. */
public interface BottomMenuItem {
    enum STATE {
        NONE, ON, OFF, ENABLE, DISABLE, FAULT, VOIP, PSTN, VOIP_MUTE_ON, VOIP_MUTE_OFF, PSTN_MUTE_ON, PSTN_MUTE_OFF
    }

    void setState(STATE state);
}
