/*
 * Keeps call records and their per-participant detail rows in a local SQLite database, through
 * static methods that all share one database handle. open() must run first: until it has set an
 * open handle, every write method does nothing and every query returns an empty list. saveAll
 * writes each ConfRecordDetail together with its ConfRecordSubDetail list. Rows in both tables
 * carry userid and confsid, and the delete methods use them to remove matching rows from both
 * tables in one transaction. The query methods turn rows back into objects.
 */
package com.zenririo.tcsdk.voc.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenririo.tcsdk.voc.openapi.ConfRecordDetail;
import com.zenririo.tcsdk.voc.openapi.ConfRecordSubDetail;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members, so open() replaces the connection used by every caller of this class
 * at once.
 */
public class ConfRecordDao {

    /**
     * 数据库
     */
    private static SQLiteDatabase database = null;

    /**
     * 清空数据表
     */
    public static void clear() {
        // Both deletes share one transaction. If either throws, the exception is swallowed,
        // setTransactionSuccessful is skipped and endTransaction rolls both back, so one table is
        // never emptied without the other.
        if (database != null && database.isOpen()) {
            try {
                database.beginTransaction();
                database.delete("ConfRecordDetail",    null, null);
                database.delete("ConfRecordSubDetail", null, null);
                database.setTransactionSuccessful();
            }
            catch (Exception e) { }
            finally {
                database.endTransaction();
            }
        }
    }

    /**
     * 打开数据库
     */
    public static void open(Context context) {
        // A handle that is still open is closed first, so calling open() again switches every
        // static method to the new connection. Failures while closing are ignored.
        try {
            if (database != null && database.isOpen())
                database.close();
        }
        catch (Exception e) { }

        // The database file is tc_voc_sdk_db at schema version 1. DatabaseHelper.onCreate builds
        // the tables the first time the file is opened, and onUpgrade is not reached while this
        // number stays 1.
        DatabaseHelper helper = new DatabaseHelper(context, "tc_voc_sdk_db", null, 1);
        try {
            // If opening for writing throws, the helper is asked for a readable connection
            // instead. An exception from that second call propagates to the caller of open().
            database = helper.getWritableDatabase();
        }
        catch (Exception e) {
            database = helper.getReadableDatabase();
        }
    }

    /**
     * 根据登录用户号码删除数据库相关记录
     * @param userId 登录用户号码
     */
    public static void deleteByUser(String userId) {
        // Both tables are cleared for the user in one transaction, so a user's records and their
        // details disappear together, or stay untouched if any exception occurs.
        if (database != null && database.isOpen()) {
            try {
                database.beginTransaction();
                database.delete("ConfRecordDetail",    "userid=?", new String[] { userId });
                database.delete("ConfRecordSubDetail", "userid=?", new String[] { userId });
                database.setTransactionSuccessful();
            }
            catch (Exception e) { }
            finally {
                database.endTransaction();
            }
        }
    }

    /**
     * 根据登录用户号码和呼叫标识删除数据库相关记录
     * @param userId 登录用户号码
     * @param confSid 呼叫标识
     */
    public static void deleteBySession(String userId, String confSid) {
        // Uses the same all-or-nothing pattern as deleteByUser, narrowed to one call. A row must
        // match both userid and confsid, so another user's row with the same confsid is kept.
        if (database != null && database.isOpen()) {
            try {
                database.beginTransaction();
                database.delete("ConfRecordDetail",    "userid=? and confsid=?", new String[] { userId, confSid });
                database.delete("ConfRecordSubDetail", "userid=? and confsid=?", new String[] { userId, confSid });
                database.setTransactionSuccessful();
            }
            catch (Exception e) { }
            finally {
                database.endTransaction();
            }
        }
    }

    /**
     * 保存通话记录
     * @param map 通话记录列表
     */
    public static void saveAll(Map<ConfRecordDetail, List<ConfRecordSubDetail>> map) {
        // Each map entry gets its own transaction, so a failure on one record does not undo
        // records already saved. Null keys are skipped.
        if (database != null && database.isOpen()) {
            for (ConfRecordDetail confRecordDetail : map.keySet()) {
                //先存储对象
                if (confRecordDetail != null) {
                    boolean isNotExist = false;
                    // The existence test looks only at confsid, not at userid. A record whose
                    // confsid is already stored, for any user, is skipped together with all its
                    // sub-details.
                    String sql = "select exists(select confsid from ConfRecordDetail where confsid=?) isexist";

                    //1.判断对象是否已经存在
                    Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(confRecordDetail.confsid) });
                    // If the cursor is null or has no row, isNotExist stays false and the record
                    // is treated as existing, so nothing is written for it.
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            // exists() yields 1 or 0. For example, 0 means no stored row has this
                            // confsid, which sets isNotExist to true.
                            int isexist = cursor.getInt(cursor.getColumnIndex("isexist"));
                            isNotExist = (isexist == 0);
                        }

                        cursor.close();
                    }

                    if (isNotExist) {
                        //2.对象不存在则持久化
                        boolean isInsertSuccess = false;
                        try {
                            database.beginTransaction();
                            // insert returns the new row id, or -1 on failure. Sub-details are
                            // written only after the parent row was inserted. A sub-detail insert
                            // that fails returns -1 without throwing, so the remaining sub-details
                            // are still inserted.
                            isInsertSuccess = database.insert("ConfRecordDetail", null, confRecordDetail.getContentValues()) > 0;
                            if (isInsertSuccess) {
                                // The list is looked up with the same key object, so
                                // ConfRecordDetail's equals and hashCode decide which list is
                                // found. A null list throws in the loop below; the exception is
                                // caught, and the parent insert is rolled back.
                                List<ConfRecordSubDetail> details = map.get(confRecordDetail);
                                for (ConfRecordSubDetail detail : details) {
                                    if (detail != null)
                                        database.insert("ConfRecordSubDetail", null, detail.getContentValues());
                                }
                            }
                            // Also reached when the parent insert returned -1; the transaction
                            // then commits with nothing written.
                            database.setTransactionSuccessful();
                        }
                        catch (Exception e) { }
                        finally {
                            database.endTransaction();
                        }
                    }
                }
            }
        }
    }

    /**
     * 查询所有通话记录
     * @return 通话记录列表
     */
    public static List<ConfRecordDetail> queryAll() {
        // The result is never null: it is an empty list when the database is not open or holds no
        // rows.
        List<ConfRecordDetail> list = new LinkedList<>();

        if (database != null && database.isOpen()) {
            // ifnull turns SQL NULLs into '' or 0, so getString below always returns a string that
            // trim() can be called on. For example, a row stored with calllen NULL comes back as
            // "" and a NULL st comes back as 0.
            String sql = "select \n" +
                    "ifnull(confsid,'') as confsid,\n" +
                    "ifnull(st,0) as st,\n" +
                    "ifnull(et,0) as et,\n" +
                    "ifnull(confmbmode,0) as confmbmode,\n" +
                    "ifnull(confmastertel,'') as confmastertel,\n" +
                    "ifnull(calllen,'') as calllen,\n" +
                    "ifnull(conflogdesc,'') as conflogdesc,\n" +
                    "ifnull(cleardesc,'') as cleardesc,\n" +
                    "ifnull(userid,'') as userid,\n" +
                    "ifnull(tels,'') as tels,\n" +
                    "ifnull(count,0) as count\n" +
                    "from ConfRecordDetail";

            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                // Column indices are looked up once, by alias, before the loop rather than for
                // every row.
                int confsidColumn      = cursor.getColumnIndex("confsid");
                int starttimeColumn    = cursor.getColumnIndex("st");
                int endtimeColumn      = cursor.getColumnIndex("et");
                int messagemodeColumn  = cursor.getColumnIndex("confmbmode");
                int destnoColumn       = cursor.getColumnIndex("confmastertel");
                int calllenColumn      = cursor.getColumnIndex("calllen");
                int confdescColumn     = cursor.getColumnIndex("conflogdesc");
                int cleardescColumn    = cursor.getColumnIndex("cleardesc");
                int accountColumn      = cursor.getColumnIndex("userid");

                while (cursor.moveToNext()) {
                    ConfRecordDetail confRecordDetail = new ConfRecordDetail();

                    // Text values are trimmed, so any leading or trailing spaces stored in the
                    // database are not returned.
                    confRecordDetail.confsid        = cursor.getString(confsidColumn).trim();
                    confRecordDetail.st             = cursor.getLong(starttimeColumn);
                    confRecordDetail.et             = cursor.getLong(endtimeColumn);
                    confRecordDetail.confmbmode     = cursor.getInt(messagemodeColumn);
                    confRecordDetail.confmastertel  = cursor.getString(destnoColumn).trim();
                    confRecordDetail.calllen        = cursor.getString(calllenColumn).trim();
                    confRecordDetail.conflogdesc    = cursor.getString(confdescColumn).trim();
                    confRecordDetail.cleardesc      = cursor.getString(cleardescColumn).trim();
                    confRecordDetail.userid         = cursor.getString(accountColumn).trim();

                    list.add(confRecordDetail);
                }

                cursor.close();
            }
        }

        return list;
    }

    /**
     * 根据登录用户号码查询数据库相关记录
     * @param userId 登录用户号码
     * @return 通话记录列表
     */
    public static List<ConfRecordDetail> queryByUser(String userId) {
        // Returns an empty list when the database is not open or the user has no records.
        List<ConfRecordDetail> list = new LinkedList<>();

        if (database != null && database.isOpen()) {
            // The column mapping is the same as in queryAll, limited by a bound userid parameter
            // rather than one concatenated into the SQL.
            String sql = "select \n" +
                    "ifnull(confsid,'') as confsid,\n" +
                    "ifnull(st,0) as st,\n" +
                    "ifnull(et,0) as et,\n" +
                    "ifnull(confmbmode,0) as confmbmode,\n" +
                    "ifnull(confmastertel,'') as confmastertel,\n" +
                    "ifnull(calllen,'') as calllen,\n" +
                    "ifnull(conflogdesc,'') as conflogdesc,\n" +
                    "ifnull(cleardesc,'') as cleardesc,\n" +
                    "ifnull(userid,'') as userid,\n" +
                    "ifnull(tels,'') as tels,\n" +
                    "ifnull(count,0) as count\n" +
                    "from ConfRecordDetail where userid=?";

            Cursor cursor = database.rawQuery(sql, new String[] { userId });
            if (cursor != null) {
                int confsidColumn      = cursor.getColumnIndex("confsid");
                int starttimeColumn    = cursor.getColumnIndex("st");
                int endtimeColumn      = cursor.getColumnIndex("et");
                int messagemodeColumn  = cursor.getColumnIndex("confmbmode");
                int destnoColumn       = cursor.getColumnIndex("confmastertel");
                int calllenColumn      = cursor.getColumnIndex("calllen");
                int confdescColumn     = cursor.getColumnIndex("conflogdesc");
                int cleardescColumn    = cursor.getColumnIndex("cleardesc");
                int accountColumn      = cursor.getColumnIndex("userid");

                while (cursor.moveToNext()) {
                    ConfRecordDetail confRecordDetail = new ConfRecordDetail();

                    confRecordDetail.confsid        = cursor.getString(confsidColumn).trim();
                    confRecordDetail.st             = cursor.getLong(starttimeColumn);
                    confRecordDetail.et             = cursor.getLong(endtimeColumn);
                    confRecordDetail.confmbmode     = cursor.getInt(messagemodeColumn);
                    confRecordDetail.confmastertel  = cursor.getString(destnoColumn).trim();
                    confRecordDetail.calllen        = cursor.getString(calllenColumn).trim();
                    confRecordDetail.conflogdesc    = cursor.getString(confdescColumn).trim();
                    confRecordDetail.cleardesc      = cursor.getString(cleardescColumn).trim();
                    confRecordDetail.userid         = cursor.getString(accountColumn).trim();

                    list.add(confRecordDetail);
                }

                cursor.close();
            }
        }

        return list;
    }

    /**
     * 查询通话记录详情
     * @param userId 登录用户号码
     * @param confSid 呼叫标识
     * @return 通话记录详情列表
     */
    public static List<ConfRecordSubDetail> querySubDetails(String userId, String confSid) {
        // Returns an empty list when the database is not open or nothing matches both userid and
        // confsid.
        List<ConfRecordSubDetail> list = new LinkedList<>();

        if (database != null && database.isOpen()) {
            // There is no order by clause, so the order of the returned detail rows is not fixed
            // by the query.
            String sql = "select \n" +
                    "ifnull(seqid,'') as seqid,\n" +
                    "ifnull(telno,'') as telno,\n" +
                    "ifnull(st,0) as st,\n" +
                    "ifnull(conflogdesc,'') as conflogdesc,\n" +
                    "ifnull(confsid,'') as confsid,\n" +
                    "ifnull(userid,'') as userid\n" +
                    "from ConfRecordSubDetail where userid=? and confsid=?";

            Cursor cursor = database.rawQuery(sql, new String[] { userId, confSid });
            if (cursor != null) {
                int seqidColumn        = cursor.getColumnIndex("seqid");
                int telnoColumn        = cursor.getColumnIndex("telno");
                int starttimeColumn    = cursor.getColumnIndex("st");
                int conflogdescColumn  = cursor.getColumnIndex("conflogdesc");
                int confsidColumn      = cursor.getColumnIndex("confsid");
                int accountColumn      = cursor.getColumnIndex("userid");

                while (cursor.moveToNext()) {
                    ConfRecordSubDetail subDetail = new ConfRecordSubDetail();

                    // Text columns are trimmed here, the same way as in the record queries.
                    subDetail.seqid         = cursor.getString(seqidColumn).trim();
                    subDetail.telno         = cursor.getString(telnoColumn).trim();
                    subDetail.st            = cursor.getLong(starttimeColumn);
                    subDetail.conflogdesc   = cursor.getString(conflogdescColumn).trim();
                    subDetail.confsid       = cursor.getString(confsidColumn).trim();
                    subDetail.userid        = cursor.getString(accountColumn).trim();

                    list.add(subDetail);
                }

                cursor.close();
            }
        }

        return list;
    }
}
