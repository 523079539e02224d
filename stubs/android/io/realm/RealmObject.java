package io.realm;

import io.realm.internal.RealmObjectProxy;

/**
 * Replacement for Realm's RealmObject (Realm is not served): the base of the app's tables. The
 * in-memory Realm stores copies of plain objects, which are always valid; a generated proxy is
 * valid while it is bound to a row.
 */
public abstract class RealmObject implements RealmModel {
    /**
     * Only this static check exists here; the library's RealmObject also has instance methods such
     * as isValid() and deleteFromRealm().
     */
    public static <E extends RealmModel> boolean isValid(E object) {
        if (object instanceof RealmObjectProxy) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm() != null;
        }
        return true;
    }
}
