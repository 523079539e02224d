package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu place search's place (the search is a service; not served).
 */
public class PoiInfo {
    public String name;
    public String address;
    public LatLng location;
}
