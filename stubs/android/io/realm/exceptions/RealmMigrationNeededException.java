package io.realm.exceptions;

/**
 * Replacement for Realm's RealmMigrationNeededException (Realm is not served): a table does not
 * match its class.
 */
public final class RealmMigrationNeededException extends RuntimeException {
    public RealmMigrationNeededException(String canonicalRealmPath, String detailMessage) {
        // The path is dropped here, while the library's exception keeps it and returns it from
        // getPath().
        super(detailMessage);
    }
}
