package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Replacement for Realm's RealmResults (Realm is not served): the live rows of a query. It reads
 * them again after each change to the Realm, so it always shows the table as it is now.
 */
public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    interface Condition {
        boolean matches(Object row);
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Condition> conditions;
    private final Comparator<Object> order;
    private List<E> rows;
    private int version;

    RealmResults(Realm realm, Class<E> clazz, List<Condition> conditions, Comparator<Object> order) {
        this.realm = realm;
        this.clazz = clazz;
        this.conditions = new ArrayList<>(conditions);
        this.order = order;
    }

    private List<E> rows() {
        if (rows == null || version != realm.version) {
            List<E> found = new ArrayList<>();
            for (RealmModel row : realm.table(clazz)) {
                boolean matches = true;
                for (Condition condition : conditions) {
                    matches = matches && condition.matches(row);
                }
                if (matches) {
                    found.add(clazz.cast(row));
                }
            }
            if (order != null) {
                Collections.sort(found, order);
            }
            rows = found;
            version = realm.version;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    /** The same rows ordered by a field; nulls come first in ascending order. */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        final Field field = Realm.field(clazz, fieldName);
        Comparator<Object> byField = new Comparator<Object>() {
            @SuppressWarnings({"unchecked", "rawtypes"})
            public int compare(Object a, Object b) {
                Comparable x = (Comparable) Realm.value(field, a);
                Comparable y = (Comparable) Realm.value(field, b);
                if (x == null || y == null) {
                    return x == y ? 0 : x == null ? -1 : 1;
                }
                return x.compareTo(y);
            }
        };
        return new RealmResults<>(realm, clazz, conditions,
                sortOrder == Sort.DESCENDING ? Collections.reverseOrder(byField) : byField);
    }

    /** Deletes the first row from the Realm; with no rows there is nothing to delete, and it throws. */
    public boolean deleteFirstFromRealm() {
        // An empty result throws here, whereas the library's deleteFirstFromRealm returns false
        // when there is nothing to delete.
        if (isEmpty()) {
            throw new IllegalStateException("No object to delete");
        }
        realm.remove(get(0));
        return true;
    }
}
