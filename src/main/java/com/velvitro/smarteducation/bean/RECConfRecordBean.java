/*
 * Pairs a UserInfo with a ConfRecordSubDetail from the tcsdk library and a rec_id String. The
 * class is marked Serializable, but writing it also needs both held objects to be serializable,
 * otherwise Java throws NotSerializableException.
 */
package com.velvitro.smarteducation.bean;

import com.zenririo.tcsdk.voc.openapi.ConfRecordSubDetail;

import java.io.Serializable;

public class RECConfRecordBean implements Serializable{

    private UserInfo info;
    private ConfRecordSubDetail confRec;

    public UserInfo getInfo() {
        return info;
    }

    public void setInfo(UserInfo info) {
        this.info = info;
    }

    public ConfRecordSubDetail getConfRec() {
        return confRec;
    }

    public void setConfRec(ConfRecordSubDetail confRec) {
        this.confRec = confRec;
    }

    public String getRec_id() {
        return rec_id;
    }

    public void setRec_id(String rec_id) {
        this.rec_id = rec_id;
    }

    /**
     * Declared after its accessors; field position in a class body does not affect Java.
     */
    private String rec_id;

}
