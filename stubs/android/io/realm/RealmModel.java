package io.realm;

/**
 * Replacement for Realm's RealmModel (Realm is not served): the type of what the in-memory Realm
 * stores.
 */
public interface RealmModel {
}
