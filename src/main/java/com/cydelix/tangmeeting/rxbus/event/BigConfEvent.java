/*
 * Immutable. true marks the notice being dismissed, and false marks the switch to a big meeting
 * itself.
 */
package com.cydelix.tangmeeting.rxbus.event;

/** The meeting became a big meeting (only the host may chat), or its notice was dismissed. */
public class BigConfEvent {
    private final boolean dialogDismiss;

    public BigConfEvent(boolean dialogDismiss) {
        this.dialogDismiss = dialogDismiss;
    }

    public boolean isDialogDismiss() {
        return dialogDismiss;
    }
}
