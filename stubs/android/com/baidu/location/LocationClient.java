package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location client (a device service; not served). There is no GPS: the
 * device's position is the fix set with {@link #setDevicePosition(BDLocation)} (none at first).
 * start() reports that fix to the registered listeners on the main thread, and again every scan
 * span (1000 ms or more) while started; with no position set, nothing is reported.
 */
public class LocationClient {
    private static BDLocation devicePosition;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(this);
            if (!started) {
                return;
            }
            if (devicePosition != null) {
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(devicePosition);
                }
            }
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    /** Where the device is now (null: no fix). */
    public static void setDevicePosition(BDLocation position) {
        devicePosition = position;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }
}
