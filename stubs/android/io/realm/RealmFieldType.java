package io.realm;

/**
 * Replacement for Realm's RealmFieldType (Realm is not served): the type of a table column.
 */
public enum RealmFieldType {
    /**
     * Only STRING exists here; the library defines many more column types.
     */
    STRING
}
