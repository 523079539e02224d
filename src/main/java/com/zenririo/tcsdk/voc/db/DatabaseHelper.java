/*
 * Defines and creates the two SQLite tables that hold call records and their detail rows.
 * Android's SQLiteOpenHelper calls onCreate the first time the database file is opened. Both
 * tables get an autoincrement pid key and nullable columns with no further constraints, so this
 * layer accepts duplicates and missing values. onUpgrade only logs, so raising the version leaves
 * the existing tables unchanged.
 */
package com.zenririo.tcsdk.voc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenririo.tcsdk.voc.log.Logger2;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * 通话记录
     */
    private static final String CREATE_TABLE_CONFRECORDDETAIL =
            "create table if not exists ConfRecordDetail (\n" +
                    "   \"pid\"                    integer primary key   AUTOINCREMENT not null,\n" +
                    "   \"confsid\"                varchar(128)          null default null,\n" +
                    "   \"st\"                     integer               null default null,\n" +
                    "   \"et\"                     integer               null default null,\n" +
                    "   \"confmbmode\"             tinyint               null default null,\n" +
                    "   \"confmastertel\"          varchar(32)           null default null,\n" +
                    "   \"calllen\"                varchar(32)           null default null,\n" +
                    "   \"conflogdesc\"            nvarchar(128)         null default null,\n" +
                    "   \"cleardesc\"              nvarchar(128)         null default null,\n" +
                    "   \"userid\"                 varchar(32)           null default null,\n" +
                    "   \"tels\"                   varchar(256)          null default null,\n" +
                    "   \"count\"                  tinyint               null default null\n" +
                    ")\n";

    /**
     * 通话记录详情
     */
    private static final String CREATE_TABLE_CONFRECORDSUBDETAIL =
            "create table if not exists ConfRecordSubDetail (\n" +
                    "   \"pid\"                    integer primary key  AUTOINCREMENT not null,\n" +
                    "   \"seqid\"                  varchar(128)         null default null,\n" +
                    "   \"telno\"                  varchar(32)          null default null,\n" +
                    "   \"st\"                     integer              null default null,\n" +
                    "   \"conflogdesc\"            nvarchar(128)        null default null,\n" +
                    "   \"confsid\"                varchar(128)         null default null,\n" +
                    "   \"userid\"                 varchar(32)          null default null\n" +
                    ")";

    /**
     * Passes the name and version straight to SQLiteOpenHelper; comparing this version with the
     * one stored in the file decides whether onCreate or onUpgrade runs.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
    }

    /**
     * 创建数据表格
     */
    private void createTables(SQLiteDatabase db) {
        // Both statements use create table if not exists, so running them on a database that
        // already has the tables changes nothing. On any exception the transaction ends without
        // success and the exception is swallowed.
        try {
            db.beginTransaction();
            db.execSQL(CREATE_TABLE_CONFRECORDDETAIL);
            db.execSQL(CREATE_TABLE_CONFRECORDSUBDETAIL);
            db.setTransactionSuccessful();
        }
        catch (Exception e) { }
        finally {
            db.endTransaction();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger2.logWarn("=== db onCreate ===");
        // When db is null, only the log line runs and no table is created.
        if (db != null) {
            createTables(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration is done; both the schema and the stored rows stay as they were.
        Logger2.logWarn("=== db onUpgrade ===");
    }
}
