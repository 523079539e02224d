package io.realm;

import io.realm.internal.ColumnInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for Realm's RealmSchema (Realm is not served): the classes a Realm knows and the
 * column indices of their tables.
 */
public class RealmSchema {
    private final Map<String, RealmObjectSchema> classes = new HashMap<>();
    /** Filled as proxies are bound to tables; the in-memory Realm binds none. */
    final Map<Class<? extends RealmModel>, ColumnInfo> columnInfos = new HashMap<>();

    public boolean contains(String className) {
        return classes.containsKey(className);
    }

    public RealmObjectSchema create(String className) {
        RealmObjectSchema schema = new RealmObjectSchema(className);
        // A name already present is silently replaced here, whereas the library's create throws
        // IllegalArgumentException for a class that already exists.
        classes.put(className, schema);
        return schema;
    }

    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }

    ColumnInfo getColumnInfo(Class<? extends RealmModel> clazz) {
        return columnInfos.get(clazz);
    }
}
