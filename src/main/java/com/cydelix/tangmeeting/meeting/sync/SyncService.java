/*
 * A lazily created singleton holding four flags, all false on a new instance. release drops the
 * instance, so the next get starts with cleared flags, while any reference kept earlier still sees
 * the old values.
 */
package com.cydelix.tangmeeting.meeting.sync;

/**
 * The meeting's synchronised-video modes, which the host sets: everyone sees the same videos (sync), a monitor
 * watches the members (monitor), or the host opens the members' cameras (host control). All are off until the host
 * turns one on.
 */
public class SyncService {
    private static SyncService instance;

    private boolean syncOn;
    private boolean monitorOn;
    private boolean hostControl;
    private boolean videoForceOpen;

    public static SyncService get() {
        if (instance == null) {
            instance = new SyncService();
        }
        return instance;
    }

    public boolean isSyncOn() { return syncOn; }
    public boolean isMonitorOn() { return monitorOn; }
    public boolean isHostControl() { return hostControl; }
    /**
     * Only this flag has a setter here; the other three are read through getters only.
     */
    public void setVideoForceOpen(boolean videoForceOpen) { this.videoForceOpen = videoForceOpen; }

    /** Forgets the modes when the meeting is left. */
    public void release() {
        instance = null;
    }
}
