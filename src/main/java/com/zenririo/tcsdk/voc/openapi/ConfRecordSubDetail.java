/*
 * One member's entry in a conference record, carrying the same confsid and userid columns as
 * ConfRecordDetail. ITCApi.GetConfRecordSubDetails takes a user id and a conference session id to
 * fetch these, and unlike ConfRecordDetail the class is Serializable.
 */
package com.zenririo.tcsdk.voc.openapi;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * 通话记录详情: one member's call log within a conference, stored as a row of the
 * ConfRecordSubDetail table.
 */
public class ConfRecordSubDetail implements Serializable {

    public String confsid;
    public String userid;
    public String seqid;
    public String telno;
    public long st;
    public String conflogdesc;

    public ConfRecordSubDetail() {
    }

    public ConfRecordSubDetail(String confsid, String userid, String seqid, String telno, long st,
                               String conflogdesc) {
        this.confsid = confsid;
        this.userid = userid;
        this.seqid = seqid;
        this.telno = telno;
        this.st = st;
        this.conflogdesc = conflogdesc;
    }

    /**
     * Six columns are produced, named after the fields; st is the only numeric one.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("seqid", seqid);
        values.put("telno", telno);
        values.put("st", st);
        values.put("conflogdesc", conflogdesc);
        values.put("confsid", confsid);
        values.put("userid", userid);
        return values;
    }
}
