/*
 * Serves one table through a ContentProvider at CONTENT_URI. The "chat.db" database is created at
 * version 1 with TabConst.Chat.CREATE_TAB when it is first opened. Every operation works on the
 * whole table whatever the uri, and the selection goes to SQLite unchanged. Query cursors register
 * for the uri they were asked with, and each write notifies that uri. A list built from a query
 * therefore refreshes after an insert, update or delete on the same uri.
 */
package com.velvitro.smarteducation.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The local chat store: the rows of TabConst.Chat (one per message, "jid" the conversation or the
 * message box's notification id, "read" its delivery state), in a database of its own.
 */
public class ChatProvider extends ContentProvider {
	public static final Uri CONTENT_URI = Uri.parse("content://com.velvitro.smarteducation.provider.Chats/" + TabConst.Chat.TABLE_NAME);

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		// Version 1 with an empty onUpgrade, so raising the version would leave the existing
		// schema as it is.
		helper = new SQLiteOpenHelper(getContext(), "chat.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL(TabConst.Chat.CREATE_TAB);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = helper.getReadableDatabase().query(TabConst.Chat.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
		// The cursor receives the change notices that the write methods send for this uri.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// One directory MIME type for every uri, since the provider has no single-row paths.
		return "vnd.android.cursor.dir/vnd.velvitro.chat";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(TabConst.Chat.TABLE_NAME, null, values);
		// SQLite's insert gives -1 when the row cannot be added, and that value is appended to the
		// returned uri unchanged.
		return ContentUris.withAppendedId(CONTENT_URI, changed(uri, (int) id));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Gives the number of rows deleted. A null selection deletes every row.
		return changed(uri, helper.getWritableDatabase().delete(TabConst.Chat.TABLE_NAME, selection, selectionArgs));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Gives the number of rows changed. A null selection updates every row.
		return changed(uri, helper.getWritableDatabase().update(TabConst.Chat.TABLE_NAME, values, selection, selectionArgs));
	}

	/** Tells the cursors on the table that it changed; gives back the row id or count. */
	private int changed(Uri uri, int result) {
		getContext().getContentResolver().notifyChange(uri, null);
		return result;
	}
}
