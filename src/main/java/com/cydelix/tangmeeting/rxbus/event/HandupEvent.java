/*
 * Immutable. Besides the type, it carries a showAlert flag and a message, both fixed at
 * construction.
 */
package com.cydelix.tangmeeting.rxbus.event;

/** My raised hand changed: on or off (the hand-up menu shows or hides), raised, lowered, granted or disabled. */
public class HandupEvent {
    /**
     * In the order of the comment above: HANDING is raised, CANCEL lowered, SPEAK granted and
     * DISABLE disabled, while ON and OFF show or hide the menu.
     */
    public enum TYPE { ON, OFF, HANDING, CANCEL, SPEAK, DISABLE }

    private final TYPE type;
    private final boolean showAlert;
    private final String message;

    public HandupEvent(TYPE type, boolean showAlert, String message) {
        this.type = type;
        this.showAlert = showAlert;
        this.message = message;
    }

    public TYPE getType() {
        return type;
    }

    public boolean isShowAlert() {
        return showAlert;
    }

    public String getMessage() {
        return message;
    }
}
