package io.realm;

/**
 * Replacement for Realm's RealmObject (Realm is not served): the base of the app's tables. The
 * in-memory Realm stores copies of plain objects, so nothing more is needed here.
 */
public abstract class RealmObject implements RealmModel {
}
