/*
 * A mutable row object for a conference record: all fields are public, and getContentValues copies
 * each one into a column of the same name for a database insert or update. ITCApi returns lists of
 * these and uses them as the keys of pullConfRecord's map.
 */
package com.zenririo.tcsdk.voc.openapi;

import android.content.ContentValues;

/**
 * 通话记录: one ended conference, stored as a row of the ConfRecordDetail table.
 */
public class ConfRecordDetail {

    public String userid;
    public String confsid;
    public long st;
    public long et;
    public int confmbmode;
    public String confmastertel;
    public String calllen;
    public String conflogdesc;
    public String cleardesc;

    /**
     * This constructor leaves every string null and every number 0, so the fields can be filled
     * one by one.
     */
    public ConfRecordDetail() {
    }

    public ConfRecordDetail(String userid, String confsid, long st, long et, int confmbmode,
                            String confmastertel, String calllen, String conflogdesc, String cleardesc) {
        this.userid = userid;
        this.confsid = confsid;
        this.st = st;
        this.et = et;
        this.confmbmode = confmbmode;
        this.confmastertel = confmastertel;
        this.calllen = calllen;
        this.conflogdesc = conflogdesc;
        this.cleardesc = cleardesc;
    }

    /**
     * Nine columns are produced, one per field; a null string field is stored as a null column
     * value.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("confsid", confsid);
        values.put("st", st);
        values.put("et", et);
        values.put("confmbmode", confmbmode);
        values.put("confmastertel", confmastertel);
        values.put("calllen", calllen);
        values.put("conflogdesc", conflogdesc);
        values.put("cleardesc", cleardesc);
        values.put("userid", userid);
        return values;
    }
}
