/*
 * Holds only a private name with a getter and no setter, so only reflection-based parsing can fill
 * it.
 */
package com.velvitro.smarteducation.bean;

/**
 * A place an appointment of a kind may be booked at (Reserve.localList).
 */
public class AddressBean {
    private String name;

    public String getName() {
        return name;
    }
}
