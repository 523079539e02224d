/*
 * Like CameraReleaseEvent, it identifies the camera only by its IP address string.
 */
package com.cydelix.tangmeeting.qseye.event;

/** Asks the meeting camera at this address to be used. */
public class CameraUseEvent {
    private final String ip;

    public CameraUseEvent(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }
}
