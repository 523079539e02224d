/*
 * Holds one asked question with its topic, the board's name and icon, its time and its reply
 * state, all settable.
 */
package com.velvitro.smarteducation.bean;

/** A question the user asked on a board (reply_status 1 answered, 0 not yet). */
public class MyQuestion {
    private String topic_name;
    private String board_name;
    /**
     * The icon is kept as a string, not an image.
     */
    private String board_icon;
    private String created_time;
    /**
     * reply_status is 0 until set, so an entry built without it reads as not yet answered.
     */
    private int reply_status;

    public String getTopic_name() {
        return topic_name;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public String getBoard_name() {
        return board_name;
    }

    public void setBoard_name(String board_name) {
        this.board_name = board_name;
    }

    public String getBoard_icon() {
        return board_icon;
    }

    public void setBoard_icon(String board_icon) {
        this.board_icon = board_icon;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public int getReply_status() {
        return reply_status;
    }

    public void setReply_status(int reply_status) {
        this.reply_status = reply_status;
    }
}
