/*
 * Opens the app database named "city" at schema version 4 and creates its single city table, with
 * an integer key, a name and an integer date. SQLite calls onCreate only when the database file
 * does not exist yet.
 */
package com.velvitro.smarteducation.city;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String name = "city";
	private static final int version = 4;

	public DatabaseHelper(Context context) {
		super(context, name, null,version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE city("
				  +"_id Integer primary key,"
				  +"name varchar(255),"
				  +"date int"
				  +")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
