/*
 * Read-only template holder: the id, places and form fields arrive together and have no setters,
 * so a screen can read the lists but not replace them here.
 */
package com.velvitro.smarteducation.bean;

import java.util.List;

/**
 * An appointment kind as gettemplate lists it: its id, its places and its form fields.
 */
public class Reserve {
    private String id;
    private List<AddressBean> localList;
    private List<AppointTemplate> elementList;

    public String getId() {
        return id;
    }

    public List<AddressBean> getLocalList() {
        return localList;
    }

    public List<AppointTemplate> getElementList() {
        return elementList;
    }
}
