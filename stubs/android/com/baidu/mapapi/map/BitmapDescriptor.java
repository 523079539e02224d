package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's marker image (not served); the stand-in map draws none.
 */
public class BitmapDescriptor {
}
