/*
 * Holds one meeting's name, description, creator, picture, times and read state, all as settable
 * fields.
 */
package com.velvitro.smarteducation.bean;

/** A meeting in the meeting list. */
public class Meet {
    private String name;
    private String description;
    private String avatar;
    private String created_name;
    /**
     * Begin and end times are strings, so ordering or comparing them depends on their text form.
     */
    private String begin_time;
    private String end_time;
    /**
     * is_read is an int, not a boolean, so a reader compares it with the value the reply uses. It
     * starts at 0 until set.
     */
    private int is_read;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCreated_name() {
        return created_name;
    }

    public void setCreated_name(String created_name) {
        this.created_name = created_name;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }
}
