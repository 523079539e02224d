/*
 * Keeps download records in the app-private SQLite database "download.db", keyed by each entity's
 * id stored as text in the hashId column. The constructor opens the database once into mDb and,
 * when its stored version is below DB_VERSION, builds and runs a chain of DatabaseUpdater steps
 * that recreate the table. Every public method checks mDb first and does nothing if opening
 * failed; DownloadEntityDBBuilder converts entities to column values and cursor rows back to jobs.
 */
package com.velvitro.smarteducation.cloud.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.velvitro.smarteducation.AppLoader;

import java.io.File;
import java.util.ArrayList;

public class DownloadDaoImplWithoutContext implements DownloadDao {

    private static final String TAG = "DownloadDaoImplWithoutContext";

    /**
     * Shared by every method and by the inner updater classes; stays null if opening the database
     * threw.
     */
    private SQLiteDatabase mDb;
    private String mPath;

    private static final String TABLE_DOWNLOAD = "download";
    private static final int DB_VERSION = 1;

    /**
     * A new database reports version 0, so the first construction runs the version 1 updater,
     * which creates the download table.
     */
    public DownloadDaoImplWithoutContext(String path) {
        mPath = path;
        mDb = getDbInMemory();
        if (mDb != null && mDb.getVersion() < DB_VERSION) {
            new UpdaterBuilder().getUpdater(DB_VERSION).update();
        }
    }

    /**
     * Creates the download directory first, because openDatabase on mPath cannot create missing
     * parent folders; returns null when opening throws SQLException.
     */
    private SQLiteDatabase getDb() {
        SQLiteDatabase db = null;
        File dir = new File(DownloadHelper.getDownloadPath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            db = SQLiteDatabase.openDatabase(mPath, null,
                    SQLiteDatabase.CREATE_IF_NECESSARY);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return db;
    }

    /**
     * Any exception while opening is printed and swallowed, leaving the caller with null.
     */
    private SQLiteDatabase getDbInMemory() {
        SQLiteDatabase db = null;
        try {
            db = AppLoader.getInstance().openOrCreateDatabase("download.db", Context.MODE_PRIVATE, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return db;
    }

    @Override
    public boolean add(DownloadEntity entry) {
        boolean success = false;
        if (mDb != null) {
            ContentValues values = new ContentValues();
            // Entries marked as starting from the beginning leave the downloaded column out of the
            // values written.
            if (!entry.isFromStart()) {
                values.put("downloaded", entry.getDownloaded());
            }
            DownloadEntityDBBuilder builder = new DownloadEntityDBBuilder();
            // putAll runs after the downloaded value is added, so a matching key from deconstruct
            // overwrites it.
            values.putAll(builder.deconstruct(entry));
            String where = "hashId=?";
            String[] whereArgs = {entry.getId() + ""};
            // Upsert: update rows whose hashId matches the id as a string, and insert a new row
            // only when no row was changed.
            long row = mDb.update(TABLE_DOWNLOAD, values, where, whereArgs);
            if (row == 0) {
                mDb.insert(TABLE_DOWNLOAD, null, values);
            }
            success = row != -1;
        }
        return success;
    }

    @Override
    public void setStatus(DownloadEntity entry, int status) {
        try {
            if (mDb != null) {
                ContentValues values = new ContentValues();
                values.put("downloaded", status);
                String where = "hashId=?";
                // Only the downloaded column changes; an id with no stored row updates nothing and
                // raises no error.
                String[] whereArg = {entry.getId() + ""};
                mDb.update(TABLE_DOWNLOAD, values, where, whereArg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayList<DownloadJob> getAllDownloadJobs() {
        ArrayList<DownloadJob> lists;
        // Never null: an empty list comes back when the database is unavailable or the table has
        // no rows.
        lists = new ArrayList<DownloadJob>();
        if (mDb != null) {
            Cursor cursor = mDb.query(TABLE_DOWNLOAD, null, null, null,
                    null, null, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    DownloadEntityDBBuilder builder = new DownloadEntityDBBuilder();
                    // Each row becomes a new DownloadJob through a fresh builder, in the order the
                    // query returns them.
                    DownloadJob job = builder.build(cursor);
                    lists.add(job);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return lists;
    }

    @Override
    public void remove(DownloadJob job) {
        if (mDb != null) {
            String where = "hashId=?";
            // Matches on the id of the job's entity, the same key that add writes.
            String[] whereArg = {job.getEntity().getId() + ""};
            mDb.delete(TABLE_DOWNLOAD, where, whereArg);
        }
    }

    /**
     * Builds the updater chain for a target version; for example, target 1 on a database at
     * version 0 gives one DatabaseUpdaterV1 with no link, since 1 is not greater than 0 + 1.
     */
    private class UpdaterBuilder {
        public DatabaseUpdater getUpdater(int version) {
            DatabaseUpdater updater = null;
            switch (version) {
                case 1:
                    updater = new DatabaseUpdaterV1();
                    break;
                default:
                    updater = null;
            }
            // When the target is more than one step above the stored version, the next lower
            // updater is linked so it runs first.
            if (version > mDb.getVersion() + 1) {
                updater.setUpdater(getUpdater(version - 1));
            }
            return updater;
        }
    }

    private class DatabaseUpdaterV1 extends DatabaseUpdater {
        private static final int VERSION = 1;

        public DatabaseUpdaterV1() {
        }

        public DatabaseUpdaterV1(DatabaseUpdater other) {
            setUpdater(other);
        }

        @Override
        public void update() {
            // Runs the linked older step before this one so upgrades apply oldest first.
            DatabaseUpdater updater = this.getUpdater();
            if (updater != null) {
                updater.update();
            }

            try {
                // Dropping the table discards every stored download record before the schema is
                // recreated.
                mDb.execSQL("DROP TABLE " + TABLE_DOWNLOAD + ";");
            } catch (SQLiteException e) {
                // table may not exist yet
            }
            createTables();
            // Recording version 1 keeps the constructor from running this upgrade again on later
            // openings.
            mDb.setVersion(VERSION);
        }

        private void createTables() {
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE IF NOT EXISTS " + TABLE_DOWNLOAD
                    + " (");
            // UNIQUE on hashId keeps at most one row per entity id, matching the lookups in add,
            // setStatus and remove.
            sb.append("hashId VARCHAR UNIQUE, ");
            sb.append("downloaded INTEGER,");
            sb.append("display_name VARCHAR, ");
            sb.append("media_name VARCHAR, ");
            sb.append("file_length INTEGER, ");
            sb.append("media_mid VARCHAR,");
            sb.append("download_url VARCHAR,");
            sb.append("request_downloadInfo_url VARCHAR, ");
            sb.append("media_taskname VARCHAR,");
            sb.append("media_type VARCHAR");
            sb.append(")");
            sb.append(";");
            mDb.execSQL(sb.toString());
        }
    }
}
