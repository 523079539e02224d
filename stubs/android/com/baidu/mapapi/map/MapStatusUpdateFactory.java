package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's status change factory (not served).
 */
public class MapStatusUpdateFactory {
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
