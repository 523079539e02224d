package io.realm.log;

import android.util.Log;

/**
 * Replacement for Realm's RealmLog (Realm is not served): writes to the Android log.
 */
public final class RealmLog {
    public static void debug(String message, Object... args) {
        Log.d("REALM", String.format(message, args));
    }
}
