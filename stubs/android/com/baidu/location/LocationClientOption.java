package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's request options (not served): the stand-in client reads
 * the scan span; the GPS switch and coordinate type are kept only.
 */
public class LocationClientOption {
    boolean openGps;
    String coorType;
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
