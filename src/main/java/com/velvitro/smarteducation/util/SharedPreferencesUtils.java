/*
 * Thin typed wrappers over one store: every call fetches the default SharedPreferences for the
 * context, each save writes a single key, and each getter returns defValue when the key is absent.
 */
package com.velvitro.smarteducation.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings and the signed-in user's saved data, in the default preferences (where
 * AppLoader reads the saved request roots from).
 */
public class SharedPreferencesUtils {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void saveString(Context context, String key, String value) {
        // apply writes to disk in the background but updates the in-memory store at once, so a
        // read right after a save sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void saveInteger(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getInteger(Context context, String key, int defValue) {
        // Reading a key saved under another type, such as saveLong then getInteger, makes the
        // platform throw ClassCastException.
        return prefs(context).getInt(key, defValue);
    }

    public static void saveLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void clear(Context context) {
        // Removes every key in the default store, the app's settings as well as the user's data.
        prefs(context).edit().clear().apply();
    }
}
