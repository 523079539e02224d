/*
 * Immutable. true means the app went to the background, and false means it came back.
 */
package com.cydelix.tangmeeting.rxbus.event;

/** The app went to (or came back from) the background. */
public class BackstageEvent {
    private final boolean backstage;

    public BackstageEvent(boolean backstage) {
        this.backstage = backstage;
    }

    public boolean isBackstage() {
        return backstage;
    }
}
