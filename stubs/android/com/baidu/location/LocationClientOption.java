package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's request options (not served): the stand-in client reads
 * the scan span; it has no GPS to switch and one coordinate system, so those settings change nothing.
 */
public class LocationClientOption {
    int scanSpan;

    /**
     * Ignored in this stub, and so is setCoorType; the real SDK turns GPS use on or off here and
     * returns fixes in the chosen coordinate system.
     */
    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
