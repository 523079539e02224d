package io.realm;

/**
 * Replacement for Realm's Sort (Realm is not served): the order RealmResults.sort applies.
 */
public enum Sort {
    ASCENDING,
    DESCENDING
}
