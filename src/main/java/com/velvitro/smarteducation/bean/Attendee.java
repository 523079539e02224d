/*
 * A display record of picture and name with a public online flag.
 */
package com.velvitro.smarteducation.bean;

/** A meeting attendee; isOnline is set when the attendee is in the meeting. */
public class Attendee {
    /**
     * Public with no accessor; it is false until set, so every attendee starts offline.
     */
    public boolean isOnline;

    private String avatar;
    private String user_name;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
