package io.realm;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.exceptions.RealmException;
import io.realm.internal.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Replacement for Realm (the library is not served): one in-memory store of the app's tables per
 * process. Writes need a write transaction, and cancelTransaction puts every table back as it was
 * at beginTransaction. insertOrUpdate stores a copy of the object, in place of the one with the
 * same @PrimaryKey, and refuses null in a @Required field. Fields are queried by their Java names.
 * The generated proxies' tables (getTable) live beside the stored objects and are not used by them.
 */
public class Realm extends BaseRealm {
    private static Realm defaultInstance;

    private final Map<Class<?>, List<RealmModel>> tables = new HashMap<>();
    /** The tables as they were at beginTransaction; null outside a write transaction. */
    private Map<Class<?>, List<RealmModel>> saved;
    /** Counts the changes, so that RealmResults know when to read their rows again. */
    int version;

    /**
     * One instance is shared by every thread and is never closed here, whereas the library keeps a
     * reference-counted instance per thread, opened from the default RealmConfiguration.
     */
    public static synchronized Realm getDefaultInstance() {
        if (defaultInstance == null) {
            defaultInstance = new Realm();
        }
        return defaultInstance;
    }

    public void beginTransaction() {
        if (saved != null) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        saved = new HashMap<>();
        for (Map.Entry<Class<?>, List<RealmModel>> table : tables.entrySet()) {
            saved.put(table.getKey(), new ArrayList<>(table.getValue()));
        }
    }

    public void commitTransaction() {
        checkInTransaction();
        saved = null;
    }

    public void cancelTransaction() {
        checkInTransaction();
        tables.clear();
        tables.putAll(saved);
        saved = null;
        version++;
    }

    public void insertOrUpdate(RealmModel object) {
        checkInTransaction();
        RealmModel copy = copyOf(object);
        List<RealmModel> rows = table(object.getClass());
        int same = indexOfKey(rows, copy);
        if (same >= 0) {
            rows.set(same, copy);
        } else {
            rows.add(copy);
        }
        version++;
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        for (RealmModel object : objects) {
            insertOrUpdate(object);
        }
    }

    /** Stores a copy of an object whose primary key is not stored yet, and returns the copy. */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealm(E object) {
        checkInTransaction();
        E copy = (E) copyOf(object);
        List<RealmModel> rows = table(object.getClass());
        if (indexOfKey(rows, copy) >= 0) {
            Table.throwDuplicatePrimaryKeyException(copy);
        }
        rows.add(copy);
        version++;
        // The object returned is the stored copy itself, a plain object rather than the library's
        // managed proxy. Its setters therefore change the stored row with no transaction check,
        // where the library's would throw outside a write transaction.
        return copy;
    }

    /** Stores a new object of the class holding only its primary key, and returns it. */
    <E extends RealmModel> E createObjectInternal(Class<E> clazz, Object primaryKeyValue, boolean acceptDefaultValue, List<String> excludeFields) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            for (Field field : fields(clazz)) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.set(object, primaryKeyValue);
                }
            }
            return copyToRealm(object);
        } catch (ReflectiveOperationException e) {
            throw new RealmException("Cannot create " + clazz.getName(), e);
        }
    }

    Table getTable(Class<? extends RealmModel> clazz) {
        return sharedRealm.getTable("class_" + clazz.getSimpleName());
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkInTransaction();
        table(clazz).clear();
        version++;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    void remove(RealmModel row) {
        checkInTransaction();
        List<RealmModel> rows = table(row.getClass());
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) == row) {
                rows.remove(i);
                version++;
                return;
            }
        }
    }

    List<RealmModel> table(Class<?> clazz) {
        List<RealmModel> rows = tables.get(clazz);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(clazz, rows);
        }
        return rows;
    }

    /** Where the row with the object's primary key is, or -1 (always -1 without a primary key). */
    private static int indexOfKey(List<RealmModel> rows, RealmModel object) {
        for (Field field : fields(object.getClass())) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                for (int i = 0; i < rows.size(); i++) {
                    if (Objects.equals(value(field, rows.get(i)), value(field, object))) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    private void checkInTransaction() {
        if (saved == null) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
        }
    }

    private static RealmModel copyOf(RealmModel object) {
        try {
            RealmModel copy = object.getClass().getDeclaredConstructor().newInstance();
            for (Field field : fields(object.getClass())) {
                Object value = field.get(object);
                if (value == null && field.isAnnotationPresent(Required.class)) {
                    throw new IllegalArgumentException("Field '" + field.getName() + "' does not support null values");
                }
                // The copy is shallow: a field holding another model object or a list keeps the
                // same reference, whereas the library's copyToRealm copies linked objects as well.
                field.set(copy, value);
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new RealmException("Cannot copy " + object.getClass().getName(), e);
        }
    }

    /** The stored fields of a model class, its superclasses' included. */
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }

    static Object value(Field field, Object row) {
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new RealmException("Cannot read " + field.getName(), e);
        }
    }
}
