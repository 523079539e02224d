/*
 * Creates and opens the SQLite database contacts.db at schema version 9 with four tables: call
 * notices, recording notices, contacts and the organization tree. Each CREATE TABLE statement is
 * built from the public column-name constants at the bottom of the class, so code that queries
 * these tables should use the same constants rather than literal names. onCreate runs only when
 * the database file does not exist yet. When an existing file has a lower version, onUpgrade is
 * called and runs no statements, so existing tables keep the columns they already had.
 */
package com.velvitro.smarteducation.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 通讯录数据库
 *
 */
public class MySQLiteHelp extends SQLiteOpenHelper {
	/**
	 * Both values are passed to the superclass in the constructor; raising DB_VERSION makes the
	 * next open of an existing database call onUpgrade instead of onCreate.
	 */
	private static String DB_NAME = "contacts.db";
	private static int DB_VERSION = 9;

	
	public MySQLiteHelp(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		
	}

	/**
	 * Every table starts with an _id INTEGER PRIMARY KEY column, which SQLite treats as the rowid
	 * and fills in by itself when an insert gives no value. The varchar(255) columns get TEXT
	 * affinity, and SQLite does not enforce the 255 length.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 电话通知表
		String telTable = "CREATE TABLE "
				+ TEL_TABLE
				+ "(_id Integer primary key,"
				+ TEL_NAME + " varchar(255),"
				+ TEL_AVATAR
				+ " varchar(255)," + TEL_USER_ID + " varchar(255),"
				+ TEL_CONFMASTERTEL + " varchar(255),"
				+ TEL_ST + " varchar(255)," + TEL_ET + " varchar(255),"
				+ TEL_T_USER_ID + " varchar(255)," + TEL_CONFSID
				+ " varchar(255)," + TEL_CLEARDESC
				+ " varchar(255)," + TEL_CALLLEN
				+ " varchar(255)," + TEL_CONFLOGDESC + " varchar(255)"
				+ ")";

		// 录音通知表
		String recTable = "CREATE TABLE " + REC_TABLE + "(_id Integer primary key,"
				+ REC_USER_ID + " varchar(255),"
				+ REC_USER_AVATAR
				+ " varchar(255)," + REC_USER_NAME + " varchar(255),"
				+ REC_CONFLOGDESC + " varchar(255),"
				+ REC_TELNO + " varchar(255)," + REC_SEQID
				+ " varchar(255)," + REC_ST + " varchar(255)," + REC_RECID
				+ " varchar(255)" + ")";

		
		//通讯录联系人表
		String contactsTable = "CREATE TABLE " + CONTACTS_TABLE + "(_id Integer primary key,"
				+ CONTACTS_ID + " varchar(255),"
				+ CONTACTS_NAME + " varchar(255),"
				+ CONTACTS_AVATAR + " varchar(255),"
				+ CONTACTS_INITIAL + " varchar(255),"
				+ CONTACTS_PINYIN + " varchar(255),"
				+ CONTACTS_MOBLIE_PHONE + " varchar(255),"
				+ CONTACTS_TELEPHONE + " varchar(255),"
				+ CONTACTS_EMAIL + " varchar(255),"
                + CONTACTS_DEPARTMENT + " varchar(255),"
                + CONTACTS_NICK_NAME + " varchar(255),"
                + CONTACTS_ORG_ID + " varchar(255),"
				+ CONTACTS_ORG_CODE + " varchar(255),"
                + CONTACTS_SELECT_CONTENT + " varchar(255),"
				+ CONTACTS_ORG_NAME + " varchar(255),"
				+ CONTACTS_SIGN_TEXT + " varchar(255),"
				+ CONTACTS_SORT + " int"
				+ ")";
		
		//通讯录企业架构表
		String organizeTable = "CREATE TABLE " + ORGANIZE_TABLE + "(_id Integer primary key,"
				+ ORGANIZE_ORG_ID + " varchar(255),"
				+ ORGANIZE_ORG_CODE + " varchar(255),"
				+ ORGANIZE_ORG_NAME + " varchar(255),"
				+ ORGANIZE_PARENT_ID + " varchar(255),"
				+ ORGANIZE_ORDER + " int,"
				+ ORGANIZE_USER_ORDERTYPE + " varchar(255)"
				+ ")";
		
		
		
		
		// SQLiteOpenHelper runs onCreate inside a transaction, so if any of these statements
		// throws, none of the four tables is kept and the next open tries again. No table
		// references another, so their order does not matter.
		db.execSQL(telTable);
		db.execSQL(recTable);
		db.execSQL(contactsTable);
		db.execSQL(organizeTable);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	public static final String TEL_TABLE = "tel_table";
	public static final String TEL_NAME = "t_name";
	public static final String TEL_AVATAR = "t_avatar";
	public static final String TEL_USER_ID = "t_user_id";
	public static final String TEL_CONFMASTERTEL = "t_confmastertel";
	public static final String TEL_ST = "t_st";
	public static final String TEL_ET = "t_et";
	/**
	 * Maps to the column user_id, which is a separate column from TEL_USER_ID (t_user_id);
	 * tel_table has both.
	 */
	public static final String TEL_T_USER_ID = "user_id";
	public static final String TEL_CONFSID = "t_confsid";
	public static final String TEL_CLEARDESC = "t_cleardesc";
	public static final String TEL_CALLLEN = "t_call_len";
	public static final String TEL_CONFLOGDESC = "t_conflogdesc";
	
	public static final String REC_TABLE = "rec_table";
	public static final String REC_USER_ID = "r_userId";
	public static final String REC_USER_AVATAR = "r_user_avatar";
	public static final String REC_USER_NAME = "r_user_name";
	public static final String REC_CONFLOGDESC = "r_conflogdesc";
	public static final String REC_TELNO = "r_telno";
	public static final String REC_SEQID = "r_seqid";
	public static final String REC_ST = "r_st";
	public static final String REC_RECID = "r_recid";
	
	public static final String CONTACTS_TABLE = "contacts_table";
	public static final String CONTACTS_ID = "cid";
	public static final String CONTACTS_NAME = "name";
	public static final String CONTACTS_AVATAR = "avatar";
	public static final String CONTACTS_INITIAL = "initial";
	public static final String CONTACTS_PINYIN = "pinyin";
	/**
	 * The column name itself is spelled moblie_phone, so queries must use this constant.
	 */
	public static final String CONTACTS_MOBLIE_PHONE = "moblie_phone";
	public static final String CONTACTS_TELEPHONE = "telephone";
	public static final String CONTACTS_EMAIL = "email";
	public static final String CONTACTS_DEPARTMENT = "department";
	public static final String CONTACTS_NICK_NAME = "nick_name";
	public static final String CONTACTS_ORG_CODE = "org_code";
	public static final String CONTACTS_ORG_ID = "org_id";
	public static final String CONTACTS_SELECT_CONTENT = "select_content";
	public static final String CONTACTS_ORG_NAME = "org_name";
	public static final String CONTACTS_SIGN_TEXT = "sign_text";
	public static final String CONTACTS_SORT = "sort";




	public static final String ORGANIZE_TABLE = "organize_table";
	/**
	 * Column id here holds the organization id string and is distinct from the table's own _id
	 * rowid column.
	 */
	public static final String ORGANIZE_ORG_ID = "id";
	public static final String ORGANIZE_ORG_CODE = "code";
	public static final String ORGANIZE_ORG_NAME = "name";
	public static final String ORGANIZE_PARENT_ID = "pid";
	/**
	 * org_order is created as int, as is CONTACTS_SORT; every other column in these four tables is
	 * text.
	 */
	public static final String ORGANIZE_ORDER = "org_order";
	public static final String ORGANIZE_USER_ORDERTYPE = "ordertype";


	
	
	
}
