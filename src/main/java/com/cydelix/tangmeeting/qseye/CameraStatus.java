/*
 * A mutable holder pairing a CameraInfo with an online flag and the time of the last heartbeat. It
 * computes nothing itself; whoever tracks the heartbeats sets both fields.
 */
package com.cydelix.tangmeeting.qseye;

/** A meeting camera found: whether its heartbeat comes, and when the last one came. */
public class CameraStatus {
    private CameraInfo cameraInfo;
    private boolean online;
    private long heartBeatTime;

    public CameraInfo getCameraInfo() { return cameraInfo; }
    public void setCameraInfo(CameraInfo cameraInfo) { this.cameraInfo = cameraInfo; }
    public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }
    public long getHeartBeatTime() { return heartBeatTime; }
    public void setHeartBeatTime(long heartBeatTime) { this.heartBeatTime = heartBeatTime; }
}
