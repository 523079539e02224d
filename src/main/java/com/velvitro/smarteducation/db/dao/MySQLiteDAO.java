/*
 * Stores and reads three local SQLite tables through one helper: an organization directory, audio
 * conference records, and the recording entries attached to those conferences. Each public method
 * opens the database into the shared db field and runs one delete, insert, update or query. Query
 * methods copy rows into bean objects. Most methods then close the shared cursor and database in a
 * finally block, so the next call reopens it. Because db and cursor are instance fields, calls on
 * one instance must not overlap. getTel nests getREC_Sql inside its own cursor loop, which is why
 * that helper keeps a local cursor and leaves the database open. Insert, update and query failures
 * are logged and become a false or partial result, while the three delete methods rethrow them
 * unchecked.
 */
package com.velvitro.smarteducation.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velvitro.smarteducation.bean.OrganizeSqlBean;
import com.velvitro.smarteducation.bean.RECConfRecordBean;
import com.velvitro.smarteducation.bean.TELConfRecordBean;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.db.MySQLiteHelp;
import com.zenririo.tcsdk.voc.openapi.ConfRecordDetail;
import com.zenririo.tcsdk.voc.openapi.ConfRecordSubDetail;

import java.util.ArrayList;
import java.util.List;

public class MySQLiteDAO {
	/**
	 * Every method opens the database through this helper; clearCache sets it to null.
	 */
	private MySQLiteHelp help;
	/**
	 * Shared by all methods and set back to null by closeCursorAndSQLite; getREC_Sql assigns it
	 * but leaves the closing to its caller.
	 */
	private SQLiteDatabase db;
	/**
	 * Shared result cursor closed and nulled after each call; getREC_Sql uses its own local cursor
	 * instead.
	 */
	private Cursor cursor;

	public MySQLiteDAO(Context context) {
		// The field is always null while a constructor runs, so the check always passes and each
		// instance builds its own helper from the given context.
		if (help == null) {
			help = new MySQLiteHelp(context);
		}
	}

	public void clearCache() {
		if (help != null) {
			// Once help is null, later calls on this instance cannot reach the database, so
			// clearCache should be the last call made on it.
			help = null;
		}
		closeCursorAndSQLite();
	}

	/**
	 * 删除指定 id 的组织机构
	 */
	public void deleteOrganizeItem(String o_id) {
		try {
			db = help.getWritableDatabase();
			String deleteSql = "id=?";
			// Deletes every row whose id equals o_id; an id with no match deletes nothing and is
			// not an error.
			db.delete("organize_table", deleteSql, new String[]{o_id});
		} catch (Exception e) {
			// Any failure is rethrown unchecked, carrying only the original exception's text; the
			// finally block still closes the database first.
			throw new RuntimeException(e.toString());
		} finally {
			closeCursorAndSQLite();
		}
	}

	/**
	 * 删除所有的组织机构
	 */
	public void deleteAllOrganizeItem() {
		try {
			db = help.getWritableDatabase();
			String deleteSql = null;
			// A null where clause makes SQLite's delete remove every row of the table.
			db.delete("organize_table", deleteSql, null);
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		} finally {
			closeCursorAndSQLite();
		}
	}

	/**
	 * 更新存在的组织机构
	 */
	public boolean updateOrganizeItem(OrganizeSqlBean organizeBean) {
		try {
			db = help.getWritableDatabase();
			// One ContentValues is reused for every entity; each put overwrites the same five
			// keys, so each update carries only the current entity's values.
			ContentValues values = new ContentValues();
			// A null bean or null data list skips the loop and still reports success.
			if (organizeBean != null && organizeBean.getData() != null) {
				for (int i = 0; i < organizeBean.getData().size(); i++) {
					values.put("code", organizeBean.getData().get(i).getOrg_code());
					values.put("name", organizeBean.getData().get(i).getOrg_name());
					values.put("pid", organizeBean.getData().get(i).getParent_id());
					values.put("org_order", organizeBean.getData().get(i).getOrder());
					values.put("ordertype", organizeBean.getData().get(i).getUser_ordertype());
					// Matches by org id; an id not yet stored changes nothing, and the returned
					// row count is ignored, so the method still returns true.
					db.update("organize_table", values, "id=?", new String[]{organizeBean.getData().get(i).getOrg_id()});
				}
			}
		} catch (Exception e) {
			Log.e("", e.getMessage());
			return false;
		} finally {
			closeCursorAndSQLite();
		}
		return true;
	}

	/**
	 * 插入通讯录
	 */
	public boolean insertOrganizeData(OrganizeSqlBean organizeBean) {
		boolean isIns = false;
		try {
			db = help.getWritableDatabase();
			// All inserts share one transaction, so they are written together rather than
			// committed row by row.
			db.beginTransaction();  //手动设置开始事务
			ContentValues values = new ContentValues();
			if (organizeBean != null && organizeBean.getData() != null) {
				for (int i = 0; i < organizeBean.getData().size(); i++) {
					values.put("code", organizeBean.getData().get(i).getOrg_code());
					values.put("name", organizeBean.getData().get(i).getOrg_name());
					values.put("pid", organizeBean.getData().get(i).getParent_id());
					values.put("org_order", organizeBean.getData().get(i).getOrder());
					values.put("ordertype", organizeBean.getData().get(i).getUser_ordertype());
					// Unlike the update path, the id column is written too, since this creates the
					// row.
					values.put("id", organizeBean.getData().get(i).getOrg_id());
					// insert reports a failed row by returning -1 rather than throwing, and that
					// value is ignored, so such a row does not make the method return false.
					db.insert("organize_table", null, values);
				}
			}
			isIns = true;
		} catch (Exception e) {
			Log.e("", e.getMessage());
			return isIns;
		} finally {
			if (db != null) {
				// 事务只能标记一次成功，统一在此提交
				db.setTransactionSuccessful();
				db.endTransaction();
			}
			closeCursorAndSQLite();
		}
		return isIns;
	}

	/**
	 * 以 Gid 为条件，筛选出部门列表
	 */
	public List<OrganizeSqlBean.OrganizeSqlEntity> getOrganizeStringOrg(String gid) {
		List<OrganizeSqlBean.OrganizeSqlEntity> spList = new ArrayList<>();
		try {
			db = help.getWritableDatabase();
			// Returns the children of gid ordered by org_order; an unknown gid yields an empty
			// list.
			String current_sql_sel = "SELECT  * FROM organize_table where pid= ? ORDER BY org_order";
			cursor = db.rawQuery(current_sql_sel, new String[]{gid});
			while (cursor.moveToNext()) {
				OrganizeSqlBean.OrganizeSqlEntity spEntity = new OrganizeSqlBean.OrganizeSqlEntity();
				spEntity.setOrg_name(cursor.getString(cursor.getColumnIndex("name")));
				spEntity.setOrg_code(cursor.getString(cursor.getColumnIndex("code")));
				spEntity.setOrder(cursor.getString(cursor.getColumnIndex("org_order")));
				spEntity.setUser_ordertype(cursor.getString(cursor.getColumnIndex("ordertype")));
				spEntity.setParent_id(cursor.getString(cursor.getColumnIndex("pid")));
				spEntity.setOrg_id(cursor.getString(cursor.getColumnIndex("id")));
				spList.add(spEntity);
			}
		} catch (Exception e) {
			Log.e("", e.getMessage());
			// On failure returns the entities read before the error rather than an empty list.
			return spList;
		} finally {
			closeCursorAndSQLite();
		}
		return spList;
	}

	/**
	 * 获取通讯录表中的所有数据
	 */
	public List<OrganizeSqlBean.OrganizeSqlEntity> getOrganizeAllData() {
		List<OrganizeSqlBean.OrganizeSqlEntity> spList = new ArrayList<>();
		try {
			db = help.getWritableDatabase();
			String current_sql_sel = "SELECT  * FROM organize_table";
			cursor = db.rawQuery(current_sql_sel, null);
			while (cursor.moveToNext()) {
				OrganizeSqlBean.OrganizeSqlEntity spEntity = new OrganizeSqlBean.OrganizeSqlEntity();
				spEntity.setOrg_name(cursor.getString(cursor.getColumnIndex("name")));
				spEntity.setOrg_code(cursor.getString(cursor.getColumnIndex("code")));
				spEntity.setOrder(cursor.getString(cursor.getColumnIndex("org_order")));
				spEntity.setUser_ordertype(cursor.getString(cursor.getColumnIndex("ordertype")));
				spEntity.setParent_id(cursor.getString(cursor.getColumnIndex("pid")));
				spEntity.setOrg_id(cursor.getString(cursor.getColumnIndex("id")));
				spList.add(spEntity);
			}
		} catch (Exception e) {
			Log.e("", e.getMessage());
			return spList;
		} finally {
			closeCursorAndSQLite();
		}
		return spList;
	}

	/**
	 * 判断通讯录是否有数据
	 */
	public boolean isOrganizeOrg() {
		List<OrganizeSqlBean.OrganizeSqlEntity> spList = new ArrayList<>();
		try {
			db = help.getWritableDatabase();
			// Reads the whole table but only tests for a first row; the early return still runs
			// finally, so the cursor and database are closed.
			cursor = db.query("organize_table", null, null, null, null, null, null, null);
			if (cursor.moveToNext()) {
				return true;
			}
		} catch (Exception e) {
			Log.e("", e.getMessage());
			return false;
		} finally {
			closeCursorAndSQLite();
		}
		return false;
	}

	/**
	 * 保存音频会议
	 */
	public boolean insertTel(ConfRecordDetail confSubDetail, UserInfo u_info, String confsid) {
		boolean isIns = false;
		try {
			db = help.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("t_confsid", confsid);
			values.put("t_cleardesc", confSubDetail.cleardesc);
			values.put("t_conflogdesc", confSubDetail.conflogdesc);
			// Times are stored as decimal text, e.g. st 1500 becomes "1500", and getTelConf and
			// getTel parse them back with Long.parseLong.
			values.put("t_et", confSubDetail.et + "");
			values.put("t_st", confSubDetail.st + "");
			// t_user_id is the owner from u_info and is the key getTel filters on, while user_id
			// comes from the record itself.
			values.put("t_user_id", u_info.getUser_id());
			values.put("user_id", confSubDetail.userid);
			values.put("t_avatar", u_info.getHead_img());
			values.put("t_name", u_info.getTrue_name());
			values.put("t_confmastertel", confSubDetail.confmastertel);
			values.put("t_call_len", confSubDetail.calllen);
			db.insert("tel_table", null, values);
			isIns = true;
		} catch (Exception e) {
			Log.e("", e.getMessage());
			return isIns;
		} finally {
			closeCursorAndSQLite();
		}
		return isIns;
	}

	/**
	 * recId is stored in r_recid, the column getREC and getREC_Sql filter on; getTel passes each
	 * conference's t_confsid there, which links the entry to its conference row.
	 */
	public boolean insertRec(ConfRecordSubDetail list, UserInfo u_info, String recId) {
		boolean isIns = false;
		try {
			db = help.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("r_userId", u_info.getUser_id());
			values.put("r_user_avatar", u_info.getHead_img());
			values.put("r_user_name", u_info.getTrue_name());
			values.put("r_conflogdesc", list.conflogdesc);
			values.put("r_telno", list.telno);
			values.put("r_st", list.st);
			values.put("r_seqid", list.seqid);
			values.put("r_recid", recId);
			db.insert("rec_table", null, values);
			isIns = true;
		} catch (Exception e) {
			Log.e("", e.getMessage());
			return isIns;
		} finally {
			closeCursorAndSQLite();
		}
		return isIns;
	}

	/**
	 * 根据 confsid 获取音频会议
	 */
	public TELConfRecordBean getTelConf(String confsID) {
		// Each matching row overwrites the bean's record and user info, so with several rows for
		// one confsid the last row read wins; with none, an empty bean is returned.
		TELConfRecordBean confList = new TELConfRecordBean();
		try {
			db = help.getWritableDatabase();
			String current_sql_sel = "SELECT  * FROM tel_table WHERE t_confsid=?";
			cursor = db.rawQuery(current_sql_sel, new String[]{confsID});
			while (cursor.moveToNext()) {
				UserInfo uInfo = new UserInfo();
				String t_confsid = cursor.getString(cursor.getColumnIndex("t_confsid"));
				String t_cleardesc = cursor.getString(cursor.getColumnIndex("t_cleardesc"));
				String t_conflogdesc = cursor.getString(cursor.getColumnIndex("t_conflogdesc"));
				String t_et = cursor.getString(cursor.getColumnIndex("t_et"));
				String t_st = cursor.getString(cursor.getColumnIndex("t_st"));
				String user_id = cursor.getString(cursor.getColumnIndex("user_id"));

				uInfo.setUser_id(cursor.getString(cursor.getColumnIndex("t_user_id")));
				uInfo.setHead_img(cursor.getString(cursor.getColumnIndex("t_avatar")));
				uInfo.setTrue_name(cursor.getString(cursor.getColumnIndex("t_name")));

				String t_confmastertel = cursor.getString(cursor.getColumnIndex("t_confmastertel"));
				String t_calllen = cursor.getString(cursor.getColumnIndex("t_call_len"));

				// A null or non-numeric t_st or t_et throws NumberFormatException, and the catch
				// returns the bean as filled so far; this call passes 0 as the fifth argument
				// where getTel passes 1.
				ConfRecordDetail conf = new ConfRecordDetail(user_id, t_confsid, Long.parseLong(t_st),
						Long.parseLong(t_et), 0, t_confmastertel, t_calllen, t_conflogdesc, t_cleardesc);

				confList.setConfRec(conf);
				confList.setInfo(uInfo);
			}
		} catch (Exception e) {
			Log.e("", e.getMessage());
			return confList;
		} finally {
			closeCursorAndSQLite();
		}
		return confList;
	}

	/**
	 * Lists one user's conferences by descending t_st, each carrying the recording entries stored
	 * under its confsid.
	 */
	public List<TELConfRecordBean> getTel(String userID) {
		List<TELConfRecordBean> confList = new ArrayList<>();
		try {
			db = help.getWritableDatabase();
			String current_sql_sel = "SELECT  * FROM tel_table WHERE t_user_id=? ORDER BY  t_st desc";
			cursor = db.rawQuery(current_sql_sel, new String[]{userID});
			while (cursor.moveToNext()) {
				TELConfRecordBean telConf = new TELConfRecordBean();
				UserInfo uInfo = new UserInfo();
				String t_confsid = cursor.getString(cursor.getColumnIndex("t_confsid"));
				String t_cleardesc = cursor.getString(cursor.getColumnIndex("t_cleardesc"));
				String t_conflogdesc = cursor.getString(cursor.getColumnIndex("t_conflogdesc"));
				String t_et = cursor.getString(cursor.getColumnIndex("t_et"));
				String t_st = cursor.getString(cursor.getColumnIndex("t_st"));
				String user_id = cursor.getString(cursor.getColumnIndex("user_id"));

				uInfo.setUser_id(cursor.getString(cursor.getColumnIndex("t_user_id")));
				uInfo.setHead_img(cursor.getString(cursor.getColumnIndex("t_avatar")));
				uInfo.setTrue_name(cursor.getString(cursor.getColumnIndex("t_name")));

				String t_confmastertel = cursor.getString(cursor.getColumnIndex("t_confmastertel"));
				String t_calllen = cursor.getString(cursor.getColumnIndex("t_call_len"));

				ConfRecordDetail conf = new ConfRecordDetail(user_id, t_confsid, Long.parseLong(t_st),
						Long.parseLong(t_et), 1, t_confmastertel, t_calllen, t_conflogdesc, t_cleardesc);
				telConf.setConfRec(conf);
				telConf.setInfo(uInfo);
				// Runs while this method's shared cursor is still iterating; getREC_Sql uses a
				// local cursor and leaves db open, whereas getREC would close this cursor and the
				// database mid-loop.
				telConf.setConfSub(getREC_Sql(t_confsid));
				confList.add(telConf);
			}
		} catch (Exception e) {
			Log.e("", e.getMessage());
			return confList;
		} finally {
			closeCursorAndSQLite();
		}
		return confList;
	}

	/**
	 * 供 getTel 遍历时调用：使用局部游标，不关闭数据库
	 */
	public List<RECConfRecordBean> getREC_Sql(String telId) {
		List<RECConfRecordBean> confList = new ArrayList<>();
		// This local shadows the field, so closing it cannot touch the cursor the calling getTel
		// loop is reading.
		Cursor cursor = null;
		try {
			// Writes the shared db field but never closes it; the caller's finally block does
			// that.
			db = help.getWritableDatabase();
			String current_sql_sel = "SELECT  * FROM rec_table WHERE r_recid=? ORDER BY  r_st asc";
			cursor = db.rawQuery(current_sql_sel, new String[]{telId});
			while (cursor.moveToNext()) {
				RECConfRecordBean recInfo = new RECConfRecordBean();
				UserInfo uInfo = new UserInfo();
				uInfo.setTrue_name(cursor.getString(cursor.getColumnIndex("r_user_name")));
				uInfo.setHead_img(cursor.getString(cursor.getColumnIndex("r_user_avatar")));
				uInfo.setUser_id(cursor.getString(cursor.getColumnIndex("r_userId")));

				String r_conflogdesc = cursor.getString(cursor.getColumnIndex("r_conflogdesc"));
				String r_telno = cursor.getString(cursor.getColumnIndex("r_telno"));
				String r_seqid = cursor.getString(cursor.getColumnIndex("r_seqid"));

				recInfo.setRec_id(cursor.getString(cursor.getColumnIndex("r_recid")));
				String r_st = cursor.getString(cursor.getColumnIndex("r_st"));

				// telId becomes the conference id of every entry, being the same value that
				// matched r_recid.
				ConfRecordSubDetail conf = new ConfRecordSubDetail(telId, uInfo.getUser_id(), r_seqid, r_telno,
						Long.parseLong(r_st), r_conflogdesc);
				recInfo.setConfRec(conf);
				recInfo.setInfo(uInfo);
				confList.add(recInfo);
			}
		} catch (Exception e) {
			// No return here, so the entries read before the error fall through to the final
			// return.
			Log.e("", e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return confList;
	}

	/**
	 * Same query and mapping as getREC_Sql, but it closes the shared cursor and database
	 * afterwards, so it suits standalone calls only.
	 */
	public List<RECConfRecordBean> getREC(String telId) {
		List<RECConfRecordBean> confList = new ArrayList<>();
		try {
			db = help.getWritableDatabase();
			String current_sql_sel = "SELECT  * FROM rec_table WHERE r_recid=? ORDER BY  r_st asc";
			cursor = db.rawQuery(current_sql_sel, new String[]{telId});
			while (cursor.moveToNext()) {
				RECConfRecordBean recInfo = new RECConfRecordBean();
				UserInfo uInfo = new UserInfo();
				uInfo.setTrue_name(cursor.getString(cursor.getColumnIndex("r_user_name")));
				uInfo.setHead_img(cursor.getString(cursor.getColumnIndex("r_user_avatar")));
				uInfo.setUser_id(cursor.getString(cursor.getColumnIndex("r_userId")));

				String r_conflogdesc = cursor.getString(cursor.getColumnIndex("r_conflogdesc"));
				String r_telno = cursor.getString(cursor.getColumnIndex("r_telno"));
				String r_seqid = cursor.getString(cursor.getColumnIndex("r_seqid"));

				recInfo.setRec_id(cursor.getString(cursor.getColumnIndex("r_recid")));
				String r_st = cursor.getString(cursor.getColumnIndex("r_st"));

				ConfRecordSubDetail conf = new ConfRecordSubDetail(telId, uInfo.getUser_id(), r_seqid, r_telno,
						Long.parseLong(r_st), r_conflogdesc);
				recInfo.setConfRec(conf);
				recInfo.setInfo(uInfo);
				confList.add(recInfo);
			}
		} catch (Exception e) {
			Log.e("", e.getMessage());
			return confList;
		} finally {
			closeCursorAndSQLite();
		}
		return confList;
	}

	/**
	 * 删除音频详情
	 */
	public void deletTelItem(String telId) {
		try {
			db = help.getWritableDatabase();
			String deleteSql = "t_confsid=?";
			// Removes only the conference row; recording entries in rec_table keyed by this id
			// stay in place.
			db.delete("tel_table", deleteSql, new String[]{telId});
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		} finally {
			closeCursorAndSQLite();
		}
	}

	/**
	 * Closes the cursor before the database and nulls both, so a repeated call does nothing and
	 * the next method starts from a fresh getWritableDatabase.
	 */
	private void closeCursorAndSQLite() {
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		if (db != null) {
			db.close();
			db = null;
		}
	}
}
