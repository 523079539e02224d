package io.realm.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for Realm's SharedRealm (Realm is not served): the named tables of a Realm.
 */
public final class SharedRealm {
    private final String path;
    private final Map<String, Table> tables = new HashMap<>();

    public SharedRealm(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean hasTable(String name) {
        return tables.containsKey(name);
    }

    /** The table of that name, made empty when there is none yet. */
    public Table getTable(String name) {
        Table table = tables.get(name);
        if (table == null) {
            table = new Table(name);
            tables.put(name, table);
        }
        return table;
    }
}
