/*
 * Immutable. applyed is true once the trial account has applied, and false before that.
 */
package com.cydelix.tangmeeting.rxbus.event;

/** A trial account's state: whether it has applied for a full account. */
public class TrailUserStateEvent {
    private final boolean applyed;

    public TrailUserStateEvent(boolean applyed) {
        this.applyed = applyed;
    }

    public boolean isApplyed() {
        return applyed;
    }
}
