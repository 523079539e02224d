/*
 * Realm model for one recording notice, with fields matching the columns of rec_table in the
 * SQLite helper except _id. Each field has a plain getter and setter. Because r_userId is the
 * primary key, at most one notice is stored per user id.
 */
package com.velvitro.smarteducation.db.bean;

import com.velvitro.smarteducation.bean.RECConfRecordBean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RecTable extends RealmObject {
	/**
	 * Inserting a second object with the same r_userId as new fails in Realm, while
	 * copyToRealmOrUpdate overwrites the stored one.
	 */
	@PrimaryKey
	public String r_userId;
	public String r_user_avatar;
	public String r_user_name;
	public String r_conflogdesc;
	public String r_telno;
	public String r_seqid;
	public String r_st;
	public String r_recid;

	/**
	 * Realm needs a public no-argument constructor to create instances when it reads them back.
	 */
	public RecTable() {
	}

	public RecTable(RECConfRecordBean recBean) {
		
	}


	public String getR_userId() {
		return r_userId;
	}

	public void setR_userId(String r_userId) {
		this.r_userId = r_userId;
	}

	public String getR_user_avatar() {
		return r_user_avatar;
	}

	public void setR_user_avatar(String r_user_avatar) {
		this.r_user_avatar = r_user_avatar;
	}

	public String getR_user_name() {
		return r_user_name;
	}

	public void setR_user_name(String r_user_name) {
		this.r_user_name = r_user_name;
	}

	public String getR_conflogdesc() {
		return r_conflogdesc;
	}

	public void setR_conflogdesc(String r_conflogdesc) {
		this.r_conflogdesc = r_conflogdesc;
	}

	public String getR_telno() {
		return r_telno;
	}

	public void setR_telno(String r_telno) {
		this.r_telno = r_telno;
	}

	public String getR_seqid() {
		return r_seqid;
	}

	public void setR_seqid(String r_seqid) {
		this.r_seqid = r_seqid;
	}

	public String getR_recid() {
		return r_recid;
	}

	public void setR_recid(String r_recid) {
		this.r_recid = r_recid;
	}

	public String getR_st() {
		return r_st;
	}

	public void setR_st(String r_st) {
		this.r_st = r_st;
	}


}
