/*
 * Wraps one boolean, can, that is false until setCan is called.
 */
package com.velvitro.smarteducation.bean;

public class CanPermit{
    private boolean can;

    public boolean isCan() {
        return can;
    }

    public void setCan(boolean can) {
        this.can = can;
    }
}
