package io.realm.internal;

import io.realm.ProxyState;
import io.realm.RealmModel;

/**
 * Replacement for Realm's RealmObjectProxy (Realm is not served): a model object bound to a row.
 */
public interface RealmObjectProxy {
    ProxyState realmGet$proxyState();

    /** A detached copy made at some depth of an object graph. */
    class CacheData<E extends RealmModel> {
        public int minDepth;
        public final E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}
