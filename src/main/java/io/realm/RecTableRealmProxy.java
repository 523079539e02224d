/*
 * Maps the RecTable model onto a Realm table named class_RecTable, which has eight nullable string
 * columns keyed by r_userId. RecTableColumnInfo resolves the column index of each field once.
 * Every getter and setter then reads or writes the bound row through those indices, after
 * injectObjectContext has taken the realm, row and column info from the thread-local object
 * context. Static helpers create or check the schema and table, build managed objects from JSON or
 * from unmanaged instances, write rows straight through native table calls, and produce unmanaged
 * copies. Helpers that construct a proxy set the shared object context first and clear it in a
 * finally block, because the constructor reads it.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.velvitro.smarteducation.db.bean.RecTable;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecTableRealmProxy extends com.velvitro.smarteducation.db.bean.RecTable
    implements RealmObjectProxy, RecTableRealmProxyInterface {
    
    /**
     * Caches the column index of each of the eight fields for one table, so each accessor call
     * needs no lookup by name. The same indices are also kept in a name-to-index map that is
     * handed to the base class.
     */
    static final class RecTableColumnInfo extends ColumnInfo
        implements Cloneable {
        
        /**
         * Each index is a column position in the table passed to the constructor, so it is only
         * meaningful for that table's layout; accessors pass these values straight to the row.
         */
        public long r_userIdIndex;
        public long r_user_avatarIndex;
        public long r_user_nameIndex;
        public long r_conflogdescIndex;
        public long r_telnoIndex;
        public long r_seqidIndex;
        public long r_recidIndex;
        public long r_stIndex;
        
        /**
         * Resolves each field's column by name through getValidColumnIndex and stores it both in
         * its own field and in the map. The map is sized for the eight entries and is registered
         * with setIndicesMap only after all of them are filled.
         */
        RecTableColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(8);
            this.r_userIdIndex = getValidColumnIndex(path, table, "RecTable", "r_userId");
            indicesMap.put("r_userId", this.r_userIdIndex);
            this.r_user_avatarIndex = getValidColumnIndex(path, table, "RecTable", "r_user_avatar");
            indicesMap.put("r_user_avatar", this.r_user_avatarIndex);
            this.r_user_nameIndex = getValidColumnIndex(path, table, "RecTable", "r_user_name");
            indicesMap.put("r_user_name", this.r_user_nameIndex);
            this.r_conflogdescIndex = getValidColumnIndex(path, table, "RecTable", "r_conflogdesc");
            indicesMap.put("r_conflogdesc", this.r_conflogdescIndex);
            this.r_telnoIndex = getValidColumnIndex(path, table, "RecTable", "r_telno");
            indicesMap.put("r_telno", this.r_telnoIndex);
            this.r_seqidIndex = getValidColumnIndex(path, table, "RecTable", "r_seqid");
            indicesMap.put("r_seqid", this.r_seqidIndex);
            this.r_recidIndex = getValidColumnIndex(path, table, "RecTable", "r_recid");
            indicesMap.put("r_recid", this.r_recidIndex);
            this.r_stIndex = getValidColumnIndex(path, table, "RecTable", "r_st");
            indicesMap.put("r_st", this.r_stIndex);
            
            // Registering the map last means the base class never sees a partly filled map.
            setIndicesMap(indicesMap);
        }
        
        /**
         * Overwrites every index, and the registered map, with the values taken from another
         * instance. The cast means other must be a RecTableColumnInfo, or a ClassCastException is
         * thrown before any field changes.
         */
        @Override
        public final void copyColumnInfoFrom(ColumnInfo other) {
            final RecTableColumnInfo otherInfo = (RecTableColumnInfo) other;
            this.r_userIdIndex = otherInfo.r_userIdIndex;
            this.r_user_avatarIndex = otherInfo.r_user_avatarIndex;
            this.r_user_nameIndex = otherInfo.r_user_nameIndex;
            this.r_conflogdescIndex = otherInfo.r_conflogdescIndex;
            this.r_telnoIndex = otherInfo.r_telnoIndex;
            this.r_seqidIndex = otherInfo.r_seqidIndex;
            this.r_recidIndex = otherInfo.r_recidIndex;
            this.r_stIndex = otherInfo.r_stIndex;
            
            // The map comes from other through getIndicesMap rather than being rebuilt from the
            // copied fields, so both sources stay in step.
            setIndicesMap(otherInfo.getIndicesMap());
        }

        /**
         * Narrows the result of the base class clone to this type so callers need no cast; the
         * index fields are primitive longs, so the clone holds the same values.
         */
        @Override
        public final RecTableColumnInfo clone() {
            return (RecTableColumnInfo) super.clone();
        }
        
    }
    /**
     * Column indices for this object's table. They are set by injectObjectContext from the object
     * context and read by every accessor.
     */
    private RecTableColumnInfo columnInfo;
    /**
     * Binds this proxy to its realm and row. It stays null until injectObjectContext runs, which
     * is why each accessor checks it before doing anything else.
     */
    private ProxyState<RecTable> proxyState;
    /**
     * The eight persisted field names, in the same order the schema and table builders add them.
     * getFieldNames exposes this list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("r_userId");
        fieldNames.add("r_user_avatar");
        fieldNames.add("r_user_name");
        fieldNames.add("r_conflogdesc");
        fieldNames.add("r_telno");
        fieldNames.add("r_seqid");
        fieldNames.add("r_recid");
        fieldNames.add("r_st");
        // Wrapping the list makes it read-only, so a caller of getFieldNames that tries to add or
        // remove a name gets UnsupportedOperationException instead of changing the shared list.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }
    
    /**
     * Binds the proxy to whatever realm, row and column info the thread's object context holds at
     * this moment. It then marks construction finished, so later setter calls write to the row
     * instead of taking the default-value path. Callers must set the context before constructing,
     * as createOrUpdateUsingJsonObject and copyOrUpdate do.
     */
    RecTableRealmProxy() {
    
        // proxyState can already be set here if the RecTable constructor called an accessor, which
        // injects the context early. Injecting a second time would replace that state, so it is
        // skipped.
        if (proxyState == null) {
            injectObjectContext();
        }
            
        // From here on the setters no longer take their isUnderConstruction branch.
        proxyState.setConstructionFinished();
    }

    /**
     * Reads the thread-local context once and copies its realm, row, default-value flag and
     * excluded fields into a new ProxyState. The context's column info is cast to
     * RecTableColumnInfo, so the context must have been set with this class's info.
     */
    private void injectObjectContext() {
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (RecTableColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<RecTable>(RecTable.class, this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }
    
    /**
     * Binds the context lazily if the model's constructor reaches this getter before the proxy
     * constructor body runs. It then checks that the realm is still usable and reads the string in
     * the r_userId column of the bound row.
     */
    @SuppressWarnings("cast")
    public String realmGet$r_userId() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        // The validity check runs before every read, so an unusable realm fails here before the
        // row is touched.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.r_userIdIndex);
    }

    /**
     * The primary key can be set only while the proxy is under construction, and even then the
     * value is ignored, because the key is given when the row is created, for example through
     * createObjectInternal in copy. Any call after construction checks the realm and then always
     * throws RealmException.
     */
    public void realmSet$r_userId(String value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        // This branch covers field initializers in the model's constructor that assign r_userId;
        // they must not reach the throw below.
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // The realm check comes before the throw, so an unusable realm is reported first.
        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'r_userId' cannot be changed after object was created.");
    }
    
    /**
     * Same lazy binding and validity check as realmGet$r_userId, reading the r_user_avatar column
     * of the bound row.
     */
    @SuppressWarnings("cast")
    public String realmGet$r_user_avatar() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.r_user_avatarIndex);
    }

    /**
     * Has two write paths. During construction the value comes from the model's own initializer
     * and is written only when the context allows default values; it goes through the row's Table
     * with an explicit row index and a final true argument. After construction the value goes
     * straight to the row. In both paths a null value clears the cell, which the nullable column
     * allows.
     */
    public void realmSet$r_user_avatar(String value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            // When the context does not accept default values, any value the model's constructor
            // assigns is dropped, and the cell keeps whatever the row already holds.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // The row is read from proxyState rather than checked with checkIfValid, because this
            // path runs while the proxy is still being built.
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.r_user_avatarIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.r_user_avatarIndex, row.getIndex(), value, true);
            }
            return;
        }

        // Outside construction, each write first confirms the realm is still usable.
        proxyState.getRealm$realm().checkIfValid();

        // setNull and setString are separate calls, so a null value has to be routed to setNull
        // explicitly.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.r_user_avatarIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.r_user_avatarIndex, value);
        }
    }
    
    /**
     * Same lazy binding and validity check as the other getters, reading the r_user_name column.
     */
    @SuppressWarnings("cast")
    public String realmGet$r_user_name() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.r_user_nameIndex);
    }

    /**
     * Same construction-time and normal write paths as realmSet$r_user_avatar, applied to the
     * r_user_name column; null clears the cell in both paths.
     */
    public void realmSet$r_user_name(String value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.r_user_nameIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.r_user_nameIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();

        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.r_user_nameIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.r_user_nameIndex, value);
        }
    }
    
    /**
     * Reads the r_conflogdesc column after the same lazy binding and realm check.
     */
    @SuppressWarnings("cast")
    public String realmGet$r_conflogdesc() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.r_conflogdescIndex);
    }

    /**
     * Writes r_conflogdesc with the same two paths: a construction-time write only when defaults
     * are accepted, otherwise a direct row write; null clears the cell.
     */
    public void realmSet$r_conflogdesc(String value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.r_conflogdescIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.r_conflogdescIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();

        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.r_conflogdescIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.r_conflogdescIndex, value);
        }
    }
    
    /**
     * Reads the r_telno column after the same lazy binding and realm check.
     */
    @SuppressWarnings("cast")
    public String realmGet$r_telno() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.r_telnoIndex);
    }

    /**
     * Writes r_telno with the same construction-time and direct paths as the other non-key
     * setters.
     */
    public void realmSet$r_telno(String value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.r_telnoIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.r_telnoIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();

        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.r_telnoIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.r_telnoIndex, value);
        }
    }
    
    /**
     * Reads the r_seqid column after the same lazy binding and realm check.
     */
    @SuppressWarnings("cast")
    public String realmGet$r_seqid() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.r_seqidIndex);
    }

    /**
     * Writes r_seqid. During construction the write depends on getAcceptDefaultValue$realm;
     * afterwards it goes straight to the row.
     */
    public void realmSet$r_seqid(String value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.r_seqidIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.r_seqidIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();

        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.r_seqidIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.r_seqidIndex, value);
        }
    }
    
    /**
     * Reads the r_recid column after the same lazy binding and realm check.
     */
    @SuppressWarnings("cast")
    public String realmGet$r_recid() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.r_recidIndex);
    }

    /**
     * Writes r_recid with the same two paths as the other non-key setters; a null value is stored
     * as a null cell.
     */
    public void realmSet$r_recid(String value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.r_recidIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.r_recidIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();

        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.r_recidIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.r_recidIndex, value);
        }
    }
    
    /**
     * Reads the r_st column after the same lazy binding and realm check.
     */
    @SuppressWarnings("cast")
    public String realmGet$r_st() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.r_stIndex);
    }

    /**
     * Writes r_st with the same construction-time and direct paths; this is the last of the seven
     * writable fields.
     */
    public void realmSet$r_st(String value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.r_stIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.r_stIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();

        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.r_stIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.r_stIndex, value);
        }
    }
    
    /**
     * Returns the existing RecTable schema entry when there is one. Otherwise it registers the
     * entry with r_userId as the indexed, nullable primary key, followed by seven nullable,
     * unindexed string fields in FIELD_NAMES order. An existing entry is returned without
     * comparing its properties to these.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        RealmObjectSchema realmObjectSchema;
        if (!realmSchema.contains("RecTable")) {
            realmObjectSchema = realmSchema.create("RecTable");
            // Marking r_userId PRIMARY_KEY and INDEXED but not REQUIRED here matches what
            // validateTable later demands of the table: a primary key with a search index that
            // still accepts null.
            realmObjectSchema.add(new Property("r_userId", RealmFieldType.STRING, Property.PRIMARY_KEY, Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.add(new Property("r_user_avatar", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.add(new Property("r_user_name", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.add(new Property("r_conflogdesc", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.add(new Property("r_telno", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.add(new Property("r_seqid", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.add(new Property("r_recid", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.add(new Property("r_st", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            return realmObjectSchema;
        }
        
        realmObjectSchema = realmSchema.get("RecTable");
        return realmObjectSchema;
    }
    
    /**
     * Creates class_RecTable with all eight columns, all nullable, only when the table is absent;
     * an existing table is returned unchanged. The columns are added in FIELD_NAMES order.
     */
    public static Table initTable(SharedRealm sharedRealm) {
        Table table;
        if (!sharedRealm.hasTable("class_RecTable")) {
            table = sharedRealm.getTable("class_RecTable");
            table.addColumn(RealmFieldType.STRING, "r_userId", Table.NULLABLE);
            table.addColumn(RealmFieldType.STRING, "r_user_avatar", Table.NULLABLE);
            table.addColumn(RealmFieldType.STRING, "r_user_name", Table.NULLABLE);
            table.addColumn(RealmFieldType.STRING, "r_conflogdesc", Table.NULLABLE);
            table.addColumn(RealmFieldType.STRING, "r_telno", Table.NULLABLE);
            table.addColumn(RealmFieldType.STRING, "r_seqid", Table.NULLABLE);
            table.addColumn(RealmFieldType.STRING, "r_recid", Table.NULLABLE);
            table.addColumn(RealmFieldType.STRING, "r_st", Table.NULLABLE);
            // The search index and primary key are applied only after all the columns exist,
            // because both refer to the r_userId column.
            table.addSearchIndex(table.getColumnIndex("r_userId"));
            table.setPrimaryKey("r_userId");
        } else {
            table = sharedRealm.getTable("class_RecTable");
        }
        return table;
    }
    
    /**
     * Checks an existing table against this model and returns the resolved column indices. It
     * throws RealmMigrationNeededException at the first mismatch, in this order: missing table,
     * column count, primary key, then for each field its presence, STRING type and nullability,
     * plus the search index on r_userId.
     */
    public static RecTableColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.hasTable("class_RecTable")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'RecTable' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_RecTable");
        final long columnCount = table.getColumnCount();
        // For example, a table with 9 columns passes this block with only a debug log when
        // allowExtraColumns is true and throws otherwise, while a table with 7 columns always
        // throws.
        if (columnCount != 8) {
            if (columnCount < 8) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 8 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 8 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 8 but was " + columnCount);
            }
        }
        // Records the name and type of every actual column, extra ones included, so the per-field
        // checks below can test presence and type by name.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Indices are resolved before the checks because the primary key and nullability checks
        // below compare column positions, not names.
        final RecTableColumnInfo columnInfo = new RecTableColumnInfo(sharedRealm.getPath(), table);

        // The table must have a primary key, and it must be the r_userId column. A key on any
        // other column is reported by that column's current name.
        if (!table.hasPrimaryKey()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key not defined for field 'r_userId' in existing Realm file. @PrimaryKey was added.");
        } else {
            if (table.getPrimaryKey() != columnInfo.r_userIdIndex) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key annotation definition was changed, from field " + table.getColumnName(table.getPrimaryKey()) + " to field r_userId");
            }
        }

        // Each field gets the same three checks, presence, STRING type and nullability, starting
        // here with r_userId.
        if (!columnTypes.containsKey("r_userId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'r_userId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("r_userId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'r_userId' in existing Realm file.");
        }
        // The key column must stay nullable, matching the not-REQUIRED flag used when the schema
        // is created.
        if (!table.isColumnNullable(columnInfo.r_userIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "@PrimaryKey field 'r_userId' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        // Only r_userId is required to have a search index; the other fields are not checked for
        // one.
        if (!table.hasSearchIndex(table.getColumnIndex("r_userId"))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'r_userId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("r_user_avatar")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'r_user_avatar' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("r_user_avatar") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'r_user_avatar' in existing Realm file.");
        }
        // A non-nullable r_user_avatar column fails here, because the model allows null in this
        // field.
        if (!table.isColumnNullable(columnInfo.r_user_avatarIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'r_user_avatar' is required. Either set @Required to field 'r_user_avatar' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("r_user_name")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'r_user_name' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("r_user_name") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'r_user_name' in existing Realm file.");
        }
        // The same nullability rule applies to r_user_name and to every field that follows.
        if (!table.isColumnNullable(columnInfo.r_user_nameIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'r_user_name' is required. Either set @Required to field 'r_user_name' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("r_conflogdesc")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'r_conflogdesc' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("r_conflogdesc") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'r_conflogdesc' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.r_conflogdescIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'r_conflogdesc' is required. Either set @Required to field 'r_conflogdesc' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("r_telno")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'r_telno' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("r_telno") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'r_telno' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.r_telnoIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'r_telno' is required. Either set @Required to field 'r_telno' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("r_seqid")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'r_seqid' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("r_seqid") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'r_seqid' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.r_seqidIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'r_seqid' is required. Either set @Required to field 'r_seqid' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("r_recid")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'r_recid' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("r_recid") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'r_recid' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.r_recidIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'r_recid' is required. Either set @Required to field 'r_recid' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("r_st")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'r_st' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("r_st") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'r_st' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.r_stIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'r_st' is required. Either set @Required to field 'r_st' or migrate using RealmObjectSchema.setNullable().");
        }
        // Only reached when every check passed, so the returned indices match a table that has all
        // eight fields.
        return columnInfo;
    }
    
    /**
     * The internal table name carries the class_ prefix, while the schema entry uses the bare
     * RecTable name.
     */
    public static String getTableName() {
        return "class_RecTable";
    }
    
    /**
     * Returns the shared read-only list rather than a new copy on each call.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }
    
    /**
     * Builds or refreshes a managed RecTable from a JSONObject. With update true it first looks
     * for a row whose r_userId matches the JSON value, or whose key is null when that value is
     * null, and wraps that row in a proxy. Otherwise, or when no row matches, it creates a new row
     * keyed by the JSON value. Only fields present in the JSON are written, so absent ones keep
     * their current or default values, and an explicit JSON null clears a field.
     */
    @SuppressWarnings("cast")
    public static com.velvitro.smarteducation.db.bean.RecTable createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // The exclusion list is empty, so no field is skipped when a new object is created below.
        List<String> excludeFields = Collections.<String> emptyList();
        com.velvitro.smarteducation.db.bean.RecTable obj = null;
        if (update) {
            Table table = realm.getTable(com.velvitro.smarteducation.db.bean.RecTable.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = Table.NO_MATCH;
            // JSONObject.isNull also returns true when the key is absent. So with update on, a
            // JSON object lacking r_userId searches for a row with a null key, and if one exists
            // that row is reused and the has check below is not reached.
            if (json.isNull("r_userId")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("r_userId"));
            }
            if (rowIndex != Table.NO_MATCH) {
                // The proxy constructor reads this thread-local context, so the context is pointed
                // at the found row just before construction. It is cleared in finally even if
                // construction throws, so no stale row remains for the next proxy built on this
                // thread.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(com.velvitro.smarteducation.db.bean.RecTable.class), false, Collections.<String> emptyList());
                    obj = new io.realm.RecTableRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or no row matched. The key must be present in the JSON and
        // is passed to createObjectInternal, so the row carries it from the start.
        if (obj == null) {
            if (!json.has("r_userId")) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'r_userId'.");
            }
            if (json.isNull("r_userId")) {
                obj = (io.realm.RecTableRealmProxy) realm.createObjectInternal(com.velvitro.smarteducation.db.bean.RecTable.class, null, true, excludeFields);
            } else {
                obj = (io.realm.RecTableRealmProxy) realm.createObjectInternal(com.velvitro.smarteducation.db.bean.RecTable.class, json.getString("r_userId"), true, excludeFields);
            }
        }
        // r_userId is never set in the steps below, because its setter throws once the proxy is
        // constructed; each other field is written only when the JSON names it.
        if (json.has("r_user_avatar")) {
            if (json.isNull("r_user_avatar")) {
                ((RecTableRealmProxyInterface) obj).realmSet$r_user_avatar(null);
            } else {
                ((RecTableRealmProxyInterface) obj).realmSet$r_user_avatar((String) json.getString("r_user_avatar"));
            }
        }
        // A present but null r_user_name clears the column; a missing one leaves it untouched.
        if (json.has("r_user_name")) {
            if (json.isNull("r_user_name")) {
                ((RecTableRealmProxyInterface) obj).realmSet$r_user_name(null);
            } else {
                ((RecTableRealmProxyInterface) obj).realmSet$r_user_name((String) json.getString("r_user_name"));
            }
        }
        if (json.has("r_conflogdesc")) {
            if (json.isNull("r_conflogdesc")) {
                ((RecTableRealmProxyInterface) obj).realmSet$r_conflogdesc(null);
            } else {
                ((RecTableRealmProxyInterface) obj).realmSet$r_conflogdesc((String) json.getString("r_conflogdesc"));
            }
        }
        // For example, a JSON object of r_userId u1 and r_telno null, with update true and an
        // existing u1 row, nulls that row's r_telno and keeps its other fields.
        if (json.has("r_telno")) {
            if (json.isNull("r_telno")) {
                ((RecTableRealmProxyInterface) obj).realmSet$r_telno(null);
            } else {
                ((RecTableRealmProxyInterface) obj).realmSet$r_telno((String) json.getString("r_telno"));
            }
        }
        if (json.has("r_seqid")) {
            if (json.isNull("r_seqid")) {
                ((RecTableRealmProxyInterface) obj).realmSet$r_seqid(null);
            } else {
                ((RecTableRealmProxyInterface) obj).realmSet$r_seqid((String) json.getString("r_seqid"));
            }
        }
        if (json.has("r_recid")) {
            if (json.isNull("r_recid")) {
                ((RecTableRealmProxyInterface) obj).realmSet$r_recid(null);
            } else {
                ((RecTableRealmProxyInterface) obj).realmSet$r_recid((String) json.getString("r_recid"));
            }
        }
        // The last field; the object returned below is the same proxy all these setters wrote to.
        if (json.has("r_st")) {
            if (json.isNull("r_st")) {
                ((RecTableRealmProxyInterface) obj).realmSet$r_st(null);
            } else {
                ((RecTableRealmProxyInterface) obj).realmSet$r_st((String) json.getString("r_st"));
            }
        }
        return obj;
    }
    
    /**
     * Streams one JSON object into an unmanaged RecTable, then hands it to copyToRealm. Unknown
     * names are skipped, and a JSON null is consumed before the field is set to null. The primary
     * key must appear, even as null, or IllegalArgumentException is thrown once the whole object
     * has been read.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static com.velvitro.smarteducation.db.bean.RecTable createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Tracks whether r_userId was seen at all, separately from its value, so an explicit null
        // key still counts as present.
        boolean jsonHasPrimaryKey = false;
        // obj is built with new RecTable rather than as a proxy, so it is not bound to any row
        // until copyToRealm.
        com.velvitro.smarteducation.db.bean.RecTable obj = new com.velvitro.smarteducation.db.bean.RecTable();
        // Reading starts at the opening brace; the loop below consumes exactly one name and one
        // value per pass.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("r_userId")) {
                // The next token must be checked first, because nextString throws on a NULL token;
                // null values are therefore consumed with skipValue.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RecTableRealmProxyInterface) obj).realmSet$r_userId(null);
                } else {
                    ((RecTableRealmProxyInterface) obj).realmSet$r_userId((String) reader.nextString());
                }
                // Set whether the key's value was null or a string.
                jsonHasPrimaryKey = true;
            } else if (name.equals("r_user_avatar")) {
                // The same null-or-string handling repeats for each of the seven other fields
                // below.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RecTableRealmProxyInterface) obj).realmSet$r_user_avatar(null);
                } else {
                    ((RecTableRealmProxyInterface) obj).realmSet$r_user_avatar((String) reader.nextString());
                }
            } else if (name.equals("r_user_name")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RecTableRealmProxyInterface) obj).realmSet$r_user_name(null);
                } else {
                    ((RecTableRealmProxyInterface) obj).realmSet$r_user_name((String) reader.nextString());
                }
            } else if (name.equals("r_conflogdesc")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RecTableRealmProxyInterface) obj).realmSet$r_conflogdesc(null);
                } else {
                    ((RecTableRealmProxyInterface) obj).realmSet$r_conflogdesc((String) reader.nextString());
                }
            } else if (name.equals("r_telno")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RecTableRealmProxyInterface) obj).realmSet$r_telno(null);
                } else {
                    ((RecTableRealmProxyInterface) obj).realmSet$r_telno((String) reader.nextString());
                }
            } else if (name.equals("r_seqid")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RecTableRealmProxyInterface) obj).realmSet$r_seqid(null);
                } else {
                    ((RecTableRealmProxyInterface) obj).realmSet$r_seqid((String) reader.nextString());
                }
            } else if (name.equals("r_recid")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RecTableRealmProxyInterface) obj).realmSet$r_recid(null);
                } else {
                    ((RecTableRealmProxyInterface) obj).realmSet$r_recid((String) reader.nextString());
                }
            } else if (name.equals("r_st")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RecTableRealmProxyInterface) obj).realmSet$r_st(null);
                } else {
                    ((RecTableRealmProxyInterface) obj).realmSet$r_st((String) reader.nextString());
                }
            } else {
                // Names not in the model are consumed and ignored, leaving the reader positioned
                // at the next name.
                reader.skipValue();
            }
        }
        // The object must be fully consumed before the key check, so a missing key is reported
        // only after the whole object is read.
        reader.endObject();
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'r_userId'.");
        }
        // Every field has been collected on the unmanaged object; copyToRealm turns it into a
        // managed one.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed RecTable for object in this realm. An object from a realm on another
     * thread is rejected. An object already managed by a realm with the same path is returned as
     * is, and an object handled earlier in the same operation returns its cached result.
     * Otherwise, if update is true and a row holds the same r_userId, that row is overwritten
     * through update; in every other case copy creates a new row.
     */
    public static com.velvitro.smarteducation.db.bean.RecTable copyOrUpdate(Realm realm, com.velvitro.smarteducation.db.bean.RecTable object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // Only proxies bound to a realm are checked; a plain RecTable skips both this check and
        // the next one.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // A matching realm path means the object already lives in this realm, so nothing is
        // copied.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // cache maps each source object to its managed result for the whole operation, so an
        // object seen again is not written twice.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (com.velvitro.smarteducation.db.bean.RecTable) cachedRealmObject;
        } else {
            com.velvitro.smarteducation.db.bean.RecTable realmObject = null;
            // canUpdate starts from the caller's flag and is turned off when no row holds the key.
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(com.velvitro.smarteducation.db.bean.RecTable.class);
                long pkColumnIndex = table.getPrimaryKey();
                // The key is read through the interface, so this works the same for a plain
                // RecTable and for a proxy from another realm.
                String value = ((RecTableRealmProxyInterface) object).realmGet$r_userId();
                long rowIndex = Table.NO_MATCH;
                if (value == null) {
                    rowIndex = table.findFirstNull(pkColumnIndex);
                } else {
                    rowIndex = table.findFirstString(pkColumnIndex, value);
                }
                if (rowIndex != Table.NO_MATCH) {
                    try {
                        // The found row is wrapped by setting the thread-local context,
                        // constructing the proxy and clearing the context in finally. The result
                        // is cached before update runs.
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(com.velvitro.smarteducation.db.bean.RecTable.class), false, Collections.<String> emptyList());
                        realmObject = new io.realm.RecTableRealmProxy();
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                } else {
                    // No row holds the key, so control falls through to copy, which still receives
                    // the caller's original update flag.
                    canUpdate = false;
                }
            }
            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a new row keyed by newObject's r_userId and copies the seven other fields into it
     * through the proxy setters. The new proxy is cached before the fields are copied, so a later
     * lookup of newObject in the same operation returns it.
     */
    public static com.velvitro.smarteducation.db.bean.RecTable copy(Realm realm, com.velvitro.smarteducation.db.bean.RecTable newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (com.velvitro.smarteducation.db.bean.RecTable) cachedRealmObject;
        } else {
            // The key is passed at creation because the proxy's r_userId setter would throw
            // afterwards; the empty list excludes no fields.
            com.velvitro.smarteducation.db.bean.RecTable realmObject = realm.createObjectInternal(com.velvitro.smarteducation.db.bean.RecTable.class, ((RecTableRealmProxyInterface) newObject).realmGet$r_userId(), false, Collections.<String>emptyList());
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((RecTableRealmProxyInterface) realmObject).realmSet$r_user_avatar(((RecTableRealmProxyInterface) newObject).realmGet$r_user_avatar());
            ((RecTableRealmProxyInterface) realmObject).realmSet$r_user_name(((RecTableRealmProxyInterface) newObject).realmGet$r_user_name());
            ((RecTableRealmProxyInterface) realmObject).realmSet$r_conflogdesc(((RecTableRealmProxyInterface) newObject).realmGet$r_conflogdesc());
            ((RecTableRealmProxyInterface) realmObject).realmSet$r_telno(((RecTableRealmProxyInterface) newObject).realmGet$r_telno());
            ((RecTableRealmProxyInterface) realmObject).realmSet$r_seqid(((RecTableRealmProxyInterface) newObject).realmGet$r_seqid());
            ((RecTableRealmProxyInterface) realmObject).realmSet$r_recid(((RecTableRealmProxyInterface) newObject).realmGet$r_recid());
            ((RecTableRealmProxyInterface) realmObject).realmSet$r_st(((RecTableRealmProxyInterface) newObject).realmGet$r_st());
            return realmObject;
        }
    }

    /**
     * Writes object as a new row directly through native table calls, without creating a proxy,
     * and returns the row index. An object managed by a realm with the same path returns its own
     * row index instead. A key already in the table leads to throwDuplicatePrimaryKeyException
     * rather than a new row. Null fields are skipped, leaving those cells as
     * addEmptyRowWithPrimaryKey created them.
     */
    public static long insert(Realm realm, com.velvitro.smarteducation.db.bean.RecTable object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(com.velvitro.smarteducation.db.bean.RecTable.class);
        // The native pointer, column info and key column are fetched once, so each field write
        // below is a single native call.
        long tableNativePtr = table.getNativeTablePointer();
        RecTableColumnInfo columnInfo = (RecTableColumnInfo) realm.schema.getColumnInfo(com.velvitro.smarteducation.db.bean.RecTable.class);
        long pkColumnIndex = table.getPrimaryKey();
        String primaryKeyValue = ((RecTableRealmProxyInterface) object).realmGet$r_userId();
        long rowIndex = Table.NO_MATCH;
        // A null key is looked up with the null search, so at most one row can hold a null key
        // here.
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
        } else {
            // An existing row with this key is never reused by insert; insertOrUpdate is the path
            // that reuses it.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The row index is recorded against the object so the caller can map the object to its
        // row.
        cache.put(object, rowIndex);
        String realmGet$r_user_avatar = ((RecTableRealmProxyInterface)object).realmGet$r_user_avatar();
        if (realmGet$r_user_avatar != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.r_user_avatarIndex, rowIndex, realmGet$r_user_avatar, false);
        }
        String realmGet$r_user_name = ((RecTableRealmProxyInterface)object).realmGet$r_user_name();
        if (realmGet$r_user_name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.r_user_nameIndex, rowIndex, realmGet$r_user_name, false);
        }
        String realmGet$r_conflogdesc = ((RecTableRealmProxyInterface)object).realmGet$r_conflogdesc();
        if (realmGet$r_conflogdesc != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.r_conflogdescIndex, rowIndex, realmGet$r_conflogdesc, false);
        }
        String realmGet$r_telno = ((RecTableRealmProxyInterface)object).realmGet$r_telno();
        if (realmGet$r_telno != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.r_telnoIndex, rowIndex, realmGet$r_telno, false);
        }
        String realmGet$r_seqid = ((RecTableRealmProxyInterface)object).realmGet$r_seqid();
        if (realmGet$r_seqid != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.r_seqidIndex, rowIndex, realmGet$r_seqid, false);
        }
        String realmGet$r_recid = ((RecTableRealmProxyInterface)object).realmGet$r_recid();
        if (realmGet$r_recid != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.r_recidIndex, rowIndex, realmGet$r_recid, false);
        }
        String realmGet$r_st = ((RecTableRealmProxyInterface)object).realmGet$r_st();
        if (realmGet$r_st != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.r_stIndex, rowIndex, realmGet$r_st, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insert. The table, native pointer, column info and key column are looked up
     * once for the whole iterator. Objects already in cache are skipped, so a repeated object is
     * inserted once. A managed object of the same realm only has its existing row index recorded.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(com.velvitro.smarteducation.db.bean.RecTable.class);
        long tableNativePtr = table.getNativeTablePointer();
        RecTableColumnInfo columnInfo = (RecTableColumnInfo) realm.schema.getColumnInfo(com.velvitro.smarteducation.db.bean.RecTable.class);
        long pkColumnIndex = table.getPrimaryKey();
        com.velvitro.smarteducation.db.bean.RecTable object = null;
        // For example, an iterator yielding A, B and then A again inserts rows for A and B and
        // skips the second A, because cache already contains it.
        while (objects.hasNext()) {
            object = (com.velvitro.smarteducation.db.bean.RecTable) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    // continue skips the key lookup and all field writes for an object that
                    // already has a row.
                    continue;
                }
                String primaryKeyValue = ((RecTableRealmProxyInterface) object).realmGet$r_userId();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
                } else {
                    // As in the single-object insert, an existing key is reported through
                    // throwDuplicatePrimaryKeyException.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$r_user_avatar = ((RecTableRealmProxyInterface)object).realmGet$r_user_avatar();
                if (realmGet$r_user_avatar != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.r_user_avatarIndex, rowIndex, realmGet$r_user_avatar, false);
                }
                String realmGet$r_user_name = ((RecTableRealmProxyInterface)object).realmGet$r_user_name();
                if (realmGet$r_user_name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.r_user_nameIndex, rowIndex, realmGet$r_user_name, false);
                }
                String realmGet$r_conflogdesc = ((RecTableRealmProxyInterface)object).realmGet$r_conflogdesc();
                if (realmGet$r_conflogdesc != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.r_conflogdescIndex, rowIndex, realmGet$r_conflogdesc, false);
                }
                String realmGet$r_telno = ((RecTableRealmProxyInterface)object).realmGet$r_telno();
                if (realmGet$r_telno != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.r_telnoIndex, rowIndex, realmGet$r_telno, false);
                }
                String realmGet$r_seqid = ((RecTableRealmProxyInterface)object).realmGet$r_seqid();
                if (realmGet$r_seqid != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.r_seqidIndex, rowIndex, realmGet$r_seqid, false);
                }
                String realmGet$r_recid = ((RecTableRealmProxyInterface)object).realmGet$r_recid();
                if (realmGet$r_recid != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.r_recidIndex, rowIndex, realmGet$r_recid, false);
                }
                String realmGet$r_st = ((RecTableRealmProxyInterface)object).realmGet$r_st();
                if (realmGet$r_st != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.r_stIndex, rowIndex, realmGet$r_st, false);
                }
            }
        }
    }

    /**
     * Like insert, except that an existing row with the same r_userId is reused and overwritten
     * rather than rejected, and a null field writes null. Afterwards every non-key column of the
     * row matches object.
     */
    public static long insertOrUpdate(Realm realm, com.velvitro.smarteducation.db.bean.RecTable object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(com.velvitro.smarteducation.db.bean.RecTable.class);
        long tableNativePtr = table.getNativeTablePointer();
        RecTableColumnInfo columnInfo = (RecTableColumnInfo) realm.schema.getColumnInfo(com.velvitro.smarteducation.db.bean.RecTable.class);
        long pkColumnIndex = table.getPrimaryKey();
        String primaryKeyValue = ((RecTableRealmProxyInterface) object).realmGet$r_userId();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // The row is only created when the key is missing; otherwise the found row index is kept
        // and overwritten.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
        }
        cache.put(object, rowIndex);
        String realmGet$r_user_avatar = ((RecTableRealmProxyInterface)object).realmGet$r_user_avatar();
        if (realmGet$r_user_avatar != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.r_user_avatarIndex, rowIndex, realmGet$r_user_avatar, false);
        } else {
            // Unlike insert, null is written explicitly, because a reused row may hold an older
            // value that must be cleared.
            Table.nativeSetNull(tableNativePtr, columnInfo.r_user_avatarIndex, rowIndex, false);
        }
        String realmGet$r_user_name = ((RecTableRealmProxyInterface)object).realmGet$r_user_name();
        if (realmGet$r_user_name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.r_user_nameIndex, rowIndex, realmGet$r_user_name, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.r_user_nameIndex, rowIndex, false);
        }
        String realmGet$r_conflogdesc = ((RecTableRealmProxyInterface)object).realmGet$r_conflogdesc();
        if (realmGet$r_conflogdesc != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.r_conflogdescIndex, rowIndex, realmGet$r_conflogdesc, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.r_conflogdescIndex, rowIndex, false);
        }
        String realmGet$r_telno = ((RecTableRealmProxyInterface)object).realmGet$r_telno();
        if (realmGet$r_telno != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.r_telnoIndex, rowIndex, realmGet$r_telno, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.r_telnoIndex, rowIndex, false);
        }
        String realmGet$r_seqid = ((RecTableRealmProxyInterface)object).realmGet$r_seqid();
        if (realmGet$r_seqid != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.r_seqidIndex, rowIndex, realmGet$r_seqid, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.r_seqidIndex, rowIndex, false);
        }
        String realmGet$r_recid = ((RecTableRealmProxyInterface)object).realmGet$r_recid();
        if (realmGet$r_recid != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.r_recidIndex, rowIndex, realmGet$r_recid, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.r_recidIndex, rowIndex, false);
        }
        String realmGet$r_st = ((RecTableRealmProxyInterface)object).realmGet$r_st();
        if (realmGet$r_st != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.r_stIndex, rowIndex, realmGet$r_st, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.r_stIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate. It does the same once-per-call lookups and the same
     * cache-based skipping as the batch insert, but reuses rows that already hold a key.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(com.velvitro.smarteducation.db.bean.RecTable.class);
        long tableNativePtr = table.getNativeTablePointer();
        RecTableColumnInfo columnInfo = (RecTableColumnInfo) realm.schema.getColumnInfo(com.velvitro.smarteducation.db.bean.RecTable.class);
        long pkColumnIndex = table.getPrimaryKey();
        com.velvitro.smarteducation.db.bean.RecTable object = null;
        while (objects.hasNext()) {
            object = (com.velvitro.smarteducation.db.bean.RecTable) objects.next();
            if(!cache.containsKey(object)) {
                // A managed object of the same realm is only recorded, never rewritten, even in
                // update mode.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String primaryKeyValue = ((RecTableRealmProxyInterface) object).realmGet$r_userId();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                // For example, two distinct objects with the same key u1 in one batch both land on
                // one row, and the later object's values win.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
                }
                cache.put(object, rowIndex);
                String realmGet$r_user_avatar = ((RecTableRealmProxyInterface)object).realmGet$r_user_avatar();
                if (realmGet$r_user_avatar != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.r_user_avatarIndex, rowIndex, realmGet$r_user_avatar, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.r_user_avatarIndex, rowIndex, false);
                }
                String realmGet$r_user_name = ((RecTableRealmProxyInterface)object).realmGet$r_user_name();
                if (realmGet$r_user_name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.r_user_nameIndex, rowIndex, realmGet$r_user_name, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.r_user_nameIndex, rowIndex, false);
                }
                String realmGet$r_conflogdesc = ((RecTableRealmProxyInterface)object).realmGet$r_conflogdesc();
                if (realmGet$r_conflogdesc != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.r_conflogdescIndex, rowIndex, realmGet$r_conflogdesc, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.r_conflogdescIndex, rowIndex, false);
                }
                String realmGet$r_telno = ((RecTableRealmProxyInterface)object).realmGet$r_telno();
                if (realmGet$r_telno != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.r_telnoIndex, rowIndex, realmGet$r_telno, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.r_telnoIndex, rowIndex, false);
                }
                String realmGet$r_seqid = ((RecTableRealmProxyInterface)object).realmGet$r_seqid();
                if (realmGet$r_seqid != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.r_seqidIndex, rowIndex, realmGet$r_seqid, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.r_seqidIndex, rowIndex, false);
                }
                String realmGet$r_recid = ((RecTableRealmProxyInterface)object).realmGet$r_recid();
                if (realmGet$r_recid != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.r_recidIndex, rowIndex, realmGet$r_recid, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.r_recidIndex, rowIndex, false);
                }
                String realmGet$r_st = ((RecTableRealmProxyInterface)object).realmGet$r_st();
                if (realmGet$r_st != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.r_stIndex, rowIndex, realmGet$r_st, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.r_stIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds an unmanaged RecTable holding the current values of realmObject. It returns null past
     * maxDepth or for a null object. The cache keeps each copy together with the smallest depth at
     * which it was reached: reaching it again at that depth or deeper returns the cached copy,
     * while reaching it at a shallower depth refills that copy and lowers minDepth.
     */
    public static com.velvitro.smarteducation.db.bean.RecTable createDetachedCopy(com.velvitro.smarteducation.db.bean.RecTable realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // For example, currentDepth 3 with maxDepth 2 returns null, while currentDepth 0 with
        // maxDepth 0 still makes a copy.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        com.velvitro.smarteducation.db.bean.RecTable unmanagedObject;
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (com.velvitro.smarteducation.db.bean.RecTable)cachedObject.object;
            } else {
                unmanagedObject = (com.velvitro.smarteducation.db.bean.RecTable)cachedObject.object;
                // Lowering minDepth lets a later visit at this depth return the cached copy
                // instead of filling it again.
                cachedObject.minDepth = currentDepth;
            }
        } else {
            // On a first visit the new copy is cached before its fields are filled.
            unmanagedObject = new com.velvitro.smarteducation.db.bean.RecTable();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((RecTableRealmProxyInterface) unmanagedObject).realmSet$r_userId(((RecTableRealmProxyInterface) realmObject).realmGet$r_userId());
        ((RecTableRealmProxyInterface) unmanagedObject).realmSet$r_user_avatar(((RecTableRealmProxyInterface) realmObject).realmGet$r_user_avatar());
        ((RecTableRealmProxyInterface) unmanagedObject).realmSet$r_user_name(((RecTableRealmProxyInterface) realmObject).realmGet$r_user_name());
        ((RecTableRealmProxyInterface) unmanagedObject).realmSet$r_conflogdesc(((RecTableRealmProxyInterface) realmObject).realmGet$r_conflogdesc());
        ((RecTableRealmProxyInterface) unmanagedObject).realmSet$r_telno(((RecTableRealmProxyInterface) realmObject).realmGet$r_telno());
        ((RecTableRealmProxyInterface) unmanagedObject).realmSet$r_seqid(((RecTableRealmProxyInterface) realmObject).realmGet$r_seqid());
        ((RecTableRealmProxyInterface) unmanagedObject).realmSet$r_recid(((RecTableRealmProxyInterface) realmObject).realmGet$r_recid());
        ((RecTableRealmProxyInterface) unmanagedObject).realmSet$r_st(((RecTableRealmProxyInterface) realmObject).realmGet$r_st());
        // r_userId is copied too, since the copy is unmanaged and its setter is not the proxy one
        // that throws.
        return unmanagedObject;
    }

    /**
     * Copies the seven non-key fields from newObject onto the managed realmObject and returns
     * realmObject. r_userId is left out because the proxy setter throws after construction, and in
     * copyOrUpdate both objects already share that key. realm and cache are not read here.
     */
    static com.velvitro.smarteducation.db.bean.RecTable update(Realm realm, com.velvitro.smarteducation.db.bean.RecTable realmObject, com.velvitro.smarteducation.db.bean.RecTable newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((RecTableRealmProxyInterface) realmObject).realmSet$r_user_avatar(((RecTableRealmProxyInterface) newObject).realmGet$r_user_avatar());
        ((RecTableRealmProxyInterface) realmObject).realmSet$r_user_name(((RecTableRealmProxyInterface) newObject).realmGet$r_user_name());
        ((RecTableRealmProxyInterface) realmObject).realmSet$r_conflogdesc(((RecTableRealmProxyInterface) newObject).realmGet$r_conflogdesc());
        ((RecTableRealmProxyInterface) realmObject).realmSet$r_telno(((RecTableRealmProxyInterface) newObject).realmGet$r_telno());
        ((RecTableRealmProxyInterface) realmObject).realmSet$r_seqid(((RecTableRealmProxyInterface) newObject).realmGet$r_seqid());
        ((RecTableRealmProxyInterface) realmObject).realmSet$r_recid(((RecTableRealmProxyInterface) newObject).realmGet$r_recid());
        ((RecTableRealmProxyInterface) realmObject).realmSet$r_st(((RecTableRealmProxyInterface) newObject).realmGet$r_st());
        return realmObject;
    }

    /**
     * Renders all eight fields in FIELD_NAMES order as name:value groups in braces, joined by
     * commas inside "RecTable = [ ]", writing the text null for null fields. An object that fails
     * RealmObject.isValid yields "Invalid object" without reading the row.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RecTable = [");
        stringBuilder.append("{r_userId:");
        // Each getter is called twice, once for the null test and once for the value, and each
        // call repeats the realm check. For example, key u1 with all else null starts the output
        // with RecTable = [{r_userId:u1},{r_user_avatar:null}.
        stringBuilder.append(realmGet$r_userId() != null ? realmGet$r_userId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{r_user_avatar:");
        stringBuilder.append(realmGet$r_user_avatar() != null ? realmGet$r_user_avatar() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{r_user_name:");
        stringBuilder.append(realmGet$r_user_name() != null ? realmGet$r_user_name() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{r_conflogdesc:");
        stringBuilder.append(realmGet$r_conflogdesc() != null ? realmGet$r_conflogdesc() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{r_telno:");
        stringBuilder.append(realmGet$r_telno() != null ? realmGet$r_telno() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{r_seqid:");
        stringBuilder.append(realmGet$r_seqid() != null ? realmGet$r_seqid() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{r_recid:");
        stringBuilder.append(realmGet$r_recid() != null ? realmGet$r_recid() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{r_st:");
        stringBuilder.append(realmGet$r_st() != null ? realmGet$r_st() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes the proxy state so the static helpers can tell whether an object is managed, and by
     * which realm and row.
     */
    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Identity is the realm path, table name and row index, not the field values, so two proxies
     * for the same row hash alike. The parts are combined with the usual 17 and 31 factors, and
     * the long row index is folded into an int by XORing its high and low halves; for example,
     * index 5 contributes 5.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Consistent with hashCode: two proxies are equal when they have the same realm path, table
     * name and row index. Field contents are never compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class is compared, so a plain RecTable never equals a proxy, even if its
        // fields match.
        if (o == null || getClass() != o.getClass()) return false;

        RecTableRealmProxy aRecTable = (RecTableRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aRecTable.proxyState.getRealm$realm().getPath();
        // Null-aware comparison: two null paths count as equal, and a null path never equals a
        // non-null one.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aRecTable.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same realm and table but a different row index means different stored objects.
        if (proxyState.getRow$realm().getIndex() != aRecTable.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
