/*
 * Immutable. It carries only the camera's IP address, set once in the constructor.
 */
package com.cydelix.tangmeeting.qseye.event;

/** Gives back the meeting camera at this address. */
public class CameraReleaseEvent {
    private final String ip;

    public CameraReleaseEvent(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }
}
