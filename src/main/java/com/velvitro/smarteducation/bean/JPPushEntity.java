/*
 * Holds the two extras of a push as an int kind and a string.
 */
package com.velvitro.smarteducation.bean;

/** The extras of a push: its kind (msg_type) and, for meeting commands, the user field holding the command's JSON. */
public class JPPushEntity {
    private int msg_type;
    /**
     * The command's JSON stays as text here, so a reader must parse it a second time.
     */
    private String user;

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
