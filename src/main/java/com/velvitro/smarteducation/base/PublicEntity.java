/*
 * Generic envelope that typed replies subclass by fixing E, so each gets getCode, getMsg and
 * getData without redeclaring them; data stays null until set.
 */
package com.velvitro.smarteducation.base;

/** The back end's reply envelope: code (0 is success), msg and data. */
public class PublicEntity<E> {
    private int code;
    private String msg;
    private E data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public E getData() {
        return data;
    }

    public void setData(E data) {
        this.data = data;
    }
}
