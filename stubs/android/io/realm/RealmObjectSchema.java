package io.realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for Realm's RealmObjectSchema (Realm is not served): the fields of one class.
 */
public class RealmObjectSchema {
    final String className;
    final List<Property> properties = new ArrayList<>();

    RealmObjectSchema(String className) {
        this.className = className;
    }

    public RealmObjectSchema add(Property property) {
        properties.add(property);
        return this;
    }
}
