/*
 * QsEyeScanActivity receives this on the main thread through EventBus and adds the camera it
 * carries to the list.
 */
package com.cydelix.tangmeeting.qseye.event;

import com.cydelix.tangmeeting.qseye.CameraInfo;

/** A meeting camera was found on the local network and set up to stream. */
public class CameraScannedEvent {
    private final CameraInfo cameraInfo;

    public CameraScannedEvent(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }
}
