package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's "my location" display settings (not served); the
 * stand-in map draws nothing, so they are not kept.
 */
public class MyLocationConfiguration {
    public enum LocationMode {
        NORMAL, FOLLOWING, COMPASS
    }

    /**
     * Arguments are ignored; the real class keeps the mode and marker.
     */
    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
    }
}
