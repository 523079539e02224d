/*
 * Immutable. It names the camera only by serial number and carries no address.
 */
package com.cydelix.tangmeeting.qseye.event;

/** A meeting camera stopped answering. */
public class CameraOfflineEvent {
    private final String serialNumber;

    public CameraOfflineEvent(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
