/*
 * Mutable record of one message. All fields are strings passed through as received except type,
 * and each has a getter and setter.
 */
package com.velvitro.smarteducation.bean;

/** One message of a conversation: who sent it, when, and its text (type 2 marks a private one). */
public class Comment {
    private String user_id;
    private String user_name;
    private String user_head_img;
    private String msg;
    /**
     * created_time is text, not a date, so ordering by it holds only for a fixed-width format.
     */
    private String created_time;
    /**
     * Unset, type reads 0, so only an explicit 2 marks a message private.
     */
    private int type;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_head_img() {
        return user_head_img;
    }

    public void setUser_head_img(String user_head_img) {
        this.user_head_img = user_head_img;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
