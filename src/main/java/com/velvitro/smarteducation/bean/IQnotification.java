/*
 * Wraps a single Notification under data, which stays null until it is set.
 */
package com.velvitro.smarteducation.bean;

/** A notification as the message store keeps it: the notification in its data. */
public class IQnotification {
    private Notification data;

    public Notification getData() {
        return data;
    }

    public void setData(Notification data) {
        this.data = data;
    }
}
