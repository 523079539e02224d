/*
 * Holds one trip leg as Strings for start place, destination, start and end time, travel way, day
 * count and name, plus an int travel_item. Everything is stored as given with no derivation
 * between fields.
 */
package com.velvitro.smarteducation.bean;

import java.io.Serializable;

public class Journey implements Serializable {

    /**
     * Spelled startdestrict, and the accessors getStartdestrict and setStartdestrict follow that
     * spelling.
     */
    private String startdestrict;
    private String destination;
    /**
     * starttime and endtime are unparsed Strings, so nothing checks that the end comes after the
     * start.
     */
    private String starttime;
    private String endtime;
    private String travel_way;

    /**
     * Stored independently of starttime and endtime; it is not computed from them here.
     */
    private String travel_days;
    /**
     * An int defaulting to 0, unlike the String fields around it.
     */
    private int travel_item;
    private String travel_name;

    public String getStartdestrict() {
        return startdestrict;
    }

    public void setStartdestrict(String startdestrict) {
        this.startdestrict = startdestrict;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getTravel_way() {
        return travel_way;
    }

    public void setTravel_way(String travel_way) {
        this.travel_way = travel_way;
    }

    public String getTravel_days() {
        return travel_days;
    }

    public void setTravel_days(String travel_days) {
        this.travel_days = travel_days;
    }

    public int getTravel_item() {
        return travel_item;
    }

    public void setTravel_item(int travel_item) {
        this.travel_item = travel_item;
    }

    public String getTravel_name() {
        return travel_name;
    }

    public void setTravel_name(String travel_name) {
        this.travel_name = travel_name;
    }
}
