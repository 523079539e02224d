package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's overlay (not served): a thing placed on the map.
 */
public class Overlay {
}
