/*
 * Carries the camera's whole CameraInfo, unlike CameraOfflineEvent, which has only a serial
 * number.
 */
package com.cydelix.tangmeeting.qseye.event;

import com.cydelix.tangmeeting.qseye.CameraInfo;

/** A meeting camera answered. */
public class CameraOnlineEvent {
    private final CameraInfo cameraInfo;

    public CameraOnlineEvent(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }
}
