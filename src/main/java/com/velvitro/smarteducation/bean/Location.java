/*
 * Holds one sign-in place with its two names, its position both as two doubles and as a Baidu map
 * LatLng, and a choose flag that a list can flip.
 */
package com.velvitro.smarteducation.bean;

import com.baidu.mapapi.model.LatLng;

/**
 * A place to sign in at: its name (address), its street address (detail_address), where it
 * is, and whether it is the chosen one in a list.
 */
public class Location {
    private String address;
    private String detail_address;
    /**
     * latitude and longitude are separate from latLng, and setting one never updates the other, so
     * callers must keep them in step themselves.
     */
    private double latitude;
    private double longitude;
    private LatLng latLng;
    /**
     * is_choose defaults to false, so a freshly built place is unchosen until setIs_choose(true)
     * is called.
     */
    private boolean is_choose;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDetail_address() {
        return detail_address;
    }

    public void setDetail_address(String detail_address) {
        this.detail_address = detail_address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public boolean isIs_choose() {
        return is_choose;
    }

    public void setIs_choose(boolean is_choose) {
        this.is_choose = is_choose;
    }
}
