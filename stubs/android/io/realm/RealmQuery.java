package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Replacement for Realm's RealmQuery (Realm is not served): the conditions that a
 * RealmResults keeps to its rows. An unknown field name throws IllegalArgumentException.
 */
public class RealmQuery<E extends RealmModel> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<RealmResults.Condition> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, final String value) {
        final Field field = Realm.field(clazz, fieldName);
        conditions.add(new RealmResults.Condition() {
            public boolean matches(Object row) {
                return Objects.equals(Realm.value(field, row), value);
            }
        });
        return this;
    }

    public RealmQuery<E> contains(String fieldName, final String value) {
        final Field field = Realm.field(clazz, fieldName);
        conditions.add(new RealmResults.Condition() {
            public boolean matches(Object row) {
                Object fieldValue = Realm.value(field, row);
                return fieldValue != null && fieldValue.toString().contains(value);
            }
        });
        return this;
    }

    /**
     * No thread or validity check is done here, unlike the library, whose query methods call
     * checkIfValid and throw on a closed Realm or a wrong thread.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, clazz, conditions, null);
    }

    /** The first object that matches, or null. */
    public E findFirst() {
        RealmResults<E> rows = findAll();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
