/*
 * Groups a conference record detail from the SDK, a list of RECConfRecordBean sub-records and a
 * UserInfo into one plain holder.
 */
package com.velvitro.smarteducation.bean;

import com.zenririo.tcsdk.voc.openapi.ConfRecordDetail;

import java.util.List;

public class TELConfRecordBean {
    private ConfRecordDetail confRec;
    /**
     * Null until setConfSub is called; the setter stores the given list reference as is.
     */
    private List<RECConfRecordBean> confSub;
    private UserInfo info;

    public List<RECConfRecordBean> getConfSub() {
        return confSub;
    }

    public void setConfSub(List<RECConfRecordBean> confSub) {
        this.confSub = confSub;
    }

    public UserInfo getInfo() {
        return info;
    }

    public void setInfo(UserInfo info) {
        this.info = info;
    }

    public ConfRecordDetail getConfRec() {
        return confRec;
    }

    public void setConfRec(ConfRecordDetail confRec) {
        this.confRec = confRec;
    }
}
