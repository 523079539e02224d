package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu place search's place detail (not served); the stand-in search gives none.
 */
public class PoiDetailResult {
}
