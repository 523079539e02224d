package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu place search's result order (not served).
 */
public enum PoiSortType {
    comprehensive, distance_from_near_to_far
}
