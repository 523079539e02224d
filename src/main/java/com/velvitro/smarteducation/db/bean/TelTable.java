/*
 * Defines a Realm-persisted record for one conference call, with every column held as a string and
 * a plain getter and setter for each. Realm stores and loads instances, telling records apart by
 * the primary key.
 */
package com.velvitro.smarteducation.db.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 电话会议通话记录表
 */
public class TelTable extends RealmObject {

    /**
     * Realm keys records by t_confsid, so each stored call needs a distinct value here;
     * copyToRealm throws on a repeated key, while copyToRealmOrUpdate overwrites the stored
     * record.
     */
    @PrimaryKey
    public String t_confsid;
    public String t_cleardesc;
    public String t_conflogdesc;
    /**
     * Like every field, this is plain text with no format checked here.
     */
    public String t_et;
    public String t_st;
    public String t_user_id;
    public String t_avatar;
    public String t_confmastertel;
    public String t_name;
    /**
     * The call length is a string too, so it must be parsed before numeric sums or comparisons.
     */
    public String t_call_len;
    /**
     * user_id is a separate column from t_user_id; no method here sets one from the other.
     */
    public String user_id;


    /**
     * Realm needs this public no-argument constructor to build instances when reading records.
     */
    public TelTable() {
    }

    public String getT_confsid() {
        return t_confsid;
    }

    public void setT_confsid(String t_confsid) {
        this.t_confsid = t_confsid;
    }

    public String getT_cleardesc() {
        return t_cleardesc;
    }

    public void setT_cleardesc(String t_cleardesc) {
        this.t_cleardesc = t_cleardesc;
    }

    public String getT_conflogdesc() {
        return t_conflogdesc;
    }

    public void setT_conflogdesc(String t_conflogdesc) {
        this.t_conflogdesc = t_conflogdesc;
    }

    public String getT_et() {
        return t_et;
    }

    public void setT_et(String t_et) {
        this.t_et = t_et;
    }

    public String getT_st() {
        return t_st;
    }

    public void setT_st(String t_st) {
        this.t_st = t_st;
    }

    public String getT_user_id() {
        return t_user_id;
    }

    public void setT_user_id(String t_user_id) {
        this.t_user_id = t_user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getT_avatar() {
        return t_avatar;
    }

    public void setT_avatar(String t_avatar) {
        this.t_avatar = t_avatar;
    }

    public String getT_name() {
        return t_name;
    }

    public void setT_name(String t_name) {
        this.t_name = t_name;
    }

    public String getT_confmastertel() {
        return t_confmastertel;
    }

    public void setT_confmastertel(String t_confmastertel) {
        this.t_confmastertel = t_confmastertel;
    }

    public String getT_call_len() {
        return t_call_len;
    }

    public void setT_call_len(String t_call_len) {
        this.t_call_len = t_call_len;
    }
}
