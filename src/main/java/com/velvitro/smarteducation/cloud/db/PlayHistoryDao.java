/*
 * Stores each play record as a Gson JSON string in the private "play_history" preferences file,
 * keyed by the record's hash id. Saving a record with a hash id already stored replaces the
 * earlier one, and a lookup parses the stored string back into a record.
 */
package com.velvitro.smarteducation.cloud.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.velvitro.smarteducation.cloud.model.PlayHistoryInfo;

/**
 * Play records of downloaded files, one per hash id, kept in the app's preferences.
 */
public class PlayHistoryDao {

    private final SharedPreferences mPrefs;

    private PlayHistoryDao(Context context) {
        mPrefs = context.getSharedPreferences("play_history", Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new instance, but every instance reads and writes the same preferences
     * file, so they all see the same records.
     */
    public static PlayHistoryDao getInstance(Context context) {
        return new PlayHistoryDao(context);
    }

    public PlayHistoryInfo findByHashid(String hashid) {
        String json = mPrefs.getString(hashid, null);
        // Gives null when nothing is stored under the hash id.
        return json == null ? null : new Gson().fromJson(json, PlayHistoryInfo.class);
    }

    public void save(PlayHistoryInfo info) {
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        mPrefs.edit().putString(info.getHashid(), new Gson().toJson(info)).apply();
    }
}
