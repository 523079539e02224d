/*
 * Only holds what a proxy is bound to and its construction flags; unlike Realm's own ProxyState,
 * it keeps and notifies no change listeners.
 */
package io.realm;

import io.realm.internal.Row;

import java.util.List;

/**
 * Replacement for Realm's ProxyState (Realm is not served): what a generated proxy is bound to,
 * its Realm and row, and whether it is still being built.
 */
public final class ProxyState<E extends RealmModel> {
    private final Class<E> clazz;
    private final E model;
    private BaseRealm realm;
    private Row row;
    private boolean underConstruction = true;
    private boolean acceptDefaultValue;
    private List<String> excludeFields;

    public ProxyState(Class<E> clazz, E model) {
        this.clazz = clazz;
        this.model = model;
    }

    public BaseRealm getRealm$realm() {
        return realm;
    }

    public void setRealm$realm(BaseRealm realm) {
        this.realm = realm;
    }

    public Row getRow$realm() {
        return row;
    }

    public void setRow$realm(Row row) {
        this.row = row;
    }

    public boolean getAcceptDefaultValue$realm() {
        return acceptDefaultValue;
    }

    public void setAcceptDefaultValue$realm(boolean acceptDefaultValue) {
        this.acceptDefaultValue = acceptDefaultValue;
    }

    public void setExcludeFields$realm(List<String> excludeFields) {
        this.excludeFields = excludeFields;
    }

    public boolean isUnderConstruction() {
        return underConstruction;
    }

    public void setConstructionFinished() {
        underConstruction = false;
        excludeFields = null;
    }
}
