package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's marker image factory (not served).
 */
public class BitmapDescriptorFactory {
    /**
     * Ignores the resource id; the real factory loads that image.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
