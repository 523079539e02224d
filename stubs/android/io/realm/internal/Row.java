package io.realm.internal;

/**
 * Replacement for Realm's Row (Realm is not served): one row of a Table.
 */
public class Row {
    private final Table table;
    private final long index;

    Row(Table table, long index) {
        this.table = table;
        this.index = index;
    }

    public Table getTable() {
        return table;
    }

    public long getIndex() {
        return index;
    }

    public String getString(long columnIndex) {
        return (String) table.get(columnIndex, index);
    }

    public void setString(long columnIndex, String value) {
        table.setString(columnIndex, index, value, false);
    }

    public void setNull(long columnIndex) {
        table.setNull(columnIndex, index, false);
    }
}
