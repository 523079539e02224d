/*
 * Holds only type, an int that reads 0, the left side, until set.
 */
package com.velvitro.smarteducation.bean;

/** A message of the group chat: type 0 shows on the left (others), 1 on the right (mine). */
public class ChatDialogMessage {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
