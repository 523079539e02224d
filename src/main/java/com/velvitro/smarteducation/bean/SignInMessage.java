/*
 * Mutable row for a list that mixes two kinds. Every field has a setter, so rows can be built in
 * code instead of coming from a reply.
 */
package com.velvitro.smarteducation.bean;

/** A row of the sign-in list: a date heading (type 0) or a sign-in (type 1) with its course, place and time. */
public class SignInMessage {
    /**
     * 0 or 1 as the class comment gives them; any other value is stored without a check.
     */
    private int type;
    private String time;
    private String courseName;
    private String location;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
