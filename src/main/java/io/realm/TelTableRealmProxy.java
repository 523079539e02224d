/*
 * Maps the TelTable model onto a table of eleven nullable string columns keyed by t_confsid, and
 * moves data between that table and plain objects. A proxy instance wraps one row: the constructor
 * or the first accessor call pulls the Realm, row and TelTableColumnInfo from the thread-local
 * BaseRealm.objectContext, and every getter and setter then reads or writes a column through that
 * row. The static methods handle the rest: they build the schema and table, check that an existing
 * file matches the model, fill rows from JSON, copy or update objects, bulk insert, and make
 * detached copies. Code that creates a proxy by hand must call objectContext.set first and clear
 * it afterwards.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.velvitro.smarteducation.db.bean.TelTable;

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

/**
 * Stands in for TelTable when the object is managed. Each accessor is redirected to one column of
 * the row held in proxyState instead of to a Java field, and equality is based on the row rather
 * than on field values.
 */
public class TelTableRealmProxy extends TelTable
    implements RealmObjectProxy, TelTableRealmProxyInterface {

    /**
     * Holds the column index of each of the eleven fields within one concrete table, together with
     * a name-to-index map passed to the base class. The accessors read these indices on every
     * call, so one instance must match the table layout of the Realm it is used with.
     */
    static final class TelTableColumnInfo extends ColumnInfo
        implements Cloneable {

        /**
         * Each of the eleven index fields holds a column position looked up by name. Getters,
         * setters and the native insert paths use them as the column argument, so a stale value
         * would read or write the wrong column.
         */
        public long t_confsidIndex;
        public long t_cleardescIndex;
        public long t_conflogdescIndex;
        public long t_etIndex;
        public long t_stIndex;
        public long t_user_idIndex;
        public long user_idIndex;
        public long t_avatarIndex;
        public long t_nameIndex;
        public long t_confmastertelIndex;
        public long t_call_lenIndex;

        /**
         * Resolves every field name against the given table in the same order as FIELD_NAMES. It
         * records each index both in its typed field and in the map that is handed to
         * setIndicesMap at the end.
         */
        TelTableColumnInfo(String path, Table table) {
            // The initial capacity of 11 equals the number of fields put into the map below.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(11);
            // Every lookup passes the Realm path, the table, the class name TelTable and the
            // column name to getValidColumnIndex. The result is stored before the next column is
            // resolved.
            this.t_confsidIndex = getValidColumnIndex(path, table, "TelTable", "t_confsid");
            indicesMap.put("t_confsid", this.t_confsidIndex);

            this.t_cleardescIndex = getValidColumnIndex(path, table, "TelTable", "t_cleardesc");
            indicesMap.put("t_cleardesc", this.t_cleardescIndex);

            this.t_conflogdescIndex = getValidColumnIndex(path, table, "TelTable", "t_conflogdesc");
            indicesMap.put("t_conflogdesc", this.t_conflogdescIndex);

            this.t_etIndex = getValidColumnIndex(path, table, "TelTable", "t_et");
            indicesMap.put("t_et", this.t_etIndex);

            this.t_stIndex = getValidColumnIndex(path, table, "TelTable", "t_st");
            indicesMap.put("t_st", this.t_stIndex);

            this.t_user_idIndex = getValidColumnIndex(path, table, "TelTable", "t_user_id");
            indicesMap.put("t_user_id", this.t_user_idIndex);

            this.user_idIndex = getValidColumnIndex(path, table, "TelTable", "user_id");
            indicesMap.put("user_id", this.user_idIndex);

            this.t_avatarIndex = getValidColumnIndex(path, table, "TelTable", "t_avatar");
            indicesMap.put("t_avatar", this.t_avatarIndex);

            this.t_nameIndex = getValidColumnIndex(path, table, "TelTable", "t_name");
            indicesMap.put("t_name", this.t_nameIndex);

            this.t_confmastertelIndex = getValidColumnIndex(path, table, "TelTable", "t_confmastertel");
            indicesMap.put("t_confmastertel", this.t_confmastertelIndex);

            this.t_call_lenIndex = getValidColumnIndex(path, table, "TelTable", "t_call_len");
            indicesMap.put("t_call_len", this.t_call_lenIndex);

            // The map is installed only after all eleven entries are in it, so the base class
            // never sees a partly filled map.
            setIndicesMap(indicesMap);
        }

        /**
         * Overwrites every index and the name map with those of another TelTableColumnInfo. The
         * cast on the next line throws ClassCastException if some other ColumnInfo subclass is
         * passed.
         */
        @Override
        public final void copyColumnInfoFrom(ColumnInfo other) {
            final TelTableColumnInfo otherInfo = (TelTableColumnInfo) other;
            this.t_confsidIndex = otherInfo.t_confsidIndex;
            this.t_cleardescIndex = otherInfo.t_cleardescIndex;
            this.t_conflogdescIndex = otherInfo.t_conflogdescIndex;
            this.t_etIndex = otherInfo.t_etIndex;
            this.t_stIndex = otherInfo.t_stIndex;
            this.t_user_idIndex = otherInfo.t_user_idIndex;
            this.user_idIndex = otherInfo.user_idIndex;
            this.t_avatarIndex = otherInfo.t_avatarIndex;
            this.t_nameIndex = otherInfo.t_nameIndex;
            this.t_confmastertelIndex = otherInfo.t_confmastertelIndex;
            this.t_call_lenIndex = otherInfo.t_call_lenIndex;

            // The name map is taken from the other instance as well, so lookups by name agree with
            // the typed index fields just copied.
            setIndicesMap(otherInfo.getIndicesMap());
        }

        /**
         * Returns a field-by-field copy made by Object.clone through the base class. Only the cast
         * to this subtype is added here.
         */
        @Override
        public final TelTableColumnInfo clone() {
            return (TelTableColumnInfo) super.clone();
        }

    }
    /**
     * Set from the object context in injectObjectContext. Every accessor dereferences it, so it
     * must be non-null before any column is read or written.
     */
    private TelTableColumnInfo columnInfo;
    /**
     * Has no initializer on purpose. If the superclass constructor calls an accessor,
     * injectObjectContext stores a state here before this class's own initializers run. Adding "=
     * null" would wipe that state afterwards.
     */
    private ProxyState<TelTable> proxyState;
    /**
     * Lists the field names in the same order as the schema, the table columns and the column
     * info. getFieldNames hands it out unchanged.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("t_confsid");
        fieldNames.add("t_cleardesc");
        fieldNames.add("t_conflogdesc");
        fieldNames.add("t_et");
        fieldNames.add("t_st");
        fieldNames.add("t_user_id");
        fieldNames.add("user_id");
        fieldNames.add("t_avatar");
        fieldNames.add("t_name");
        fieldNames.add("t_confmastertel");
        fieldNames.add("t_call_len");
        // Wrapped in unmodifiableList, so callers of getFieldNames get an
        // UnsupportedOperationException if they try to change the shared list.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Builds a managed view of whatever row is currently set in BaseRealm.objectContext. Callers
     * such as copyOrUpdate fill that context just before calling new and clear it afterwards.
     */
    TelTableRealmProxy() {
        // The superclass constructor may already have injected the context through an accessor
        // call. In that case proxyState is non-null and the context is not read a second time.
        if (proxyState == null) {
            injectObjectContext();
        }
        // Ends the construction phase. From here on, setters write normally and realmSet$t_confsid
        // throws instead of silently ignoring the value.
        proxyState.setConstructionFinished();
    }

    /**
     * Copies what the caller placed in the thread-local object context into this proxy: the column
     * info, the Realm, the row, the accept-default-value flag and the excluded field list.
     */
    private void injectObjectContext() {
        // The context is per thread, so it must be set on the same thread that constructs the
        // proxy. A context left over from an earlier call would attach this proxy to the wrong
        // row.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast assumes the context holds this class's column info. Any other ColumnInfo type
        // fails here with ClassCastException.
        this.columnInfo = (TelTableColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<TelTable>(TelTable.class, this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // This flag decides whether setter calls made during construction are written to the row
        // or dropped. The setters check it through isUnderConstruction.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads the primary key column of the wrapped row. A null result means the row stores a null
     * key, which the nullable key column allows.
     */
    @SuppressWarnings("cast")
    public String realmGet$t_confsid() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        // Checks that the owning Realm is still usable before the row is touched, so an invalid
        // Realm fails here rather than in the native read.
        proxyState.getRealm$realm().checkIfValid();
        // The cast is a no-op because getString already returns a String; it is kept alongside the
        // SuppressWarnings annotation above the method.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.t_confsidIndex);
    }

    /**
     * The primary key cannot be changed through a managed proxy. During construction the value is
     * ignored; afterwards the method validates the Realm and then throws RealmException whatever
     * value is passed, including the current one.
     */
    public void realmSet$t_confsid(String value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        // The key is fixed by createObjectInternal or by the row lookup before the proxy exists. A
        // key value assigned in the model's constructor therefore has nothing to overwrite.
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // The validity check runs first, so a closed Realm reports that problem instead of the
        // primary-key error.
        proxyState.getRealm$realm().checkIfValid();
        // Primary Key
        throw new RealmException("Primary key field 't_confsid' cannot be changed after object was created.");
    }

    /**
     * Same pattern as every getter here: inject the context if needed, validate the Realm, then
     * read one string column.
     */
    @SuppressWarnings("cast")
    public String realmGet$t_cleardesc() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.t_cleardescIndex);
    }

    /**
     * Writes one nullable string column. During construction the value is either dropped or
     * written as a default depending on the context flag; afterwards it is written straight into
     * the row after the Realm is checked.
     */
    public void realmSet$t_cleardesc(String value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            // When the context does not accept default values, as in copy where
            // createObjectInternal is called with false, assignments made in the model constructor
            // are discarded. The real values are copied in after construction instead.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // During construction the write goes through the row's table with an explicit row
            // index and a trailing true flag. This differs from the direct row setters used after
            // construction.
            final Row row = proxyState.getRow$realm();
            // Null is written with setNull rather than passed to setString. The column was created
            // nullable in initTable, so null is a valid stored value.
            if (value == null) {
                row.getTable().setNull(columnInfo.t_cleardescIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.t_cleardescIndex, row.getIndex(), value, true);
            }
            return;
        }
        // Outside construction, the Realm is validated before every write, matching the getter.
        proxyState.getRealm$realm().checkIfValid();
        // Passing null clears the column. For example, realmSet$t_cleardesc(null) followed by
        // realmGet$t_cleardesc() returns null.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.t_cleardescIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.t_cleardescIndex, value);
        }
    }

    /**
     * Reads t_conflogdesc from the current row and may return null.
     */
    @SuppressWarnings("cast")
    public String realmGet$t_conflogdesc() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.t_conflogdescIndex);
    }

    /**
     * Follows the same construction and default-value rules as realmSet$t_cleardesc, applied to
     * the t_conflogdesc column.
     */
    public void realmSet$t_conflogdesc(String value) {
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
                row.getTable().setNull(columnInfo.t_conflogdescIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.t_conflogdescIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.t_conflogdescIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.t_conflogdescIndex, value);
        }
    }

    /**
     * Reads t_et as a raw string. No parsing or conversion is done here, whatever the value holds.
     */
    @SuppressWarnings("cast")
    public String realmGet$t_et() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.t_etIndex);
    }

    /**
     * Stores t_et exactly as given, including the empty string. Only null takes the setNull
     * branch.
     */
    public void realmSet$t_et(String value) {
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
                row.getTable().setNull(columnInfo.t_etIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.t_etIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.t_etIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.t_etIndex, value);
        }
    }

    /**
     * Reads t_st as a raw string, validating the Realm first.
     */
    @SuppressWarnings("cast")
    public String realmGet$t_st() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.t_stIndex);
    }

    /**
     * Writes t_st. During construction, whether the value is kept depends on
     * getAcceptDefaultValue$realm from the injected context.
     */
    public void realmSet$t_st(String value) {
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
                row.getTable().setNull(columnInfo.t_stIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.t_stIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.t_stIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.t_stIndex, value);
        }
    }

    /**
     * Reads t_user_id from the row.
     */
    @SuppressWarnings("cast")
    public String realmGet$t_user_id() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.t_user_idIndex);
    }

    /**
     * Writes t_user_id, a separate column from user_id below even though the two names are
     * similar.
     */
    public void realmSet$t_user_id(String value) {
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
                row.getTable().setNull(columnInfo.t_user_idIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.t_user_idIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.t_user_idIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.t_user_idIndex, value);
        }
    }

    /**
     * Reads user_id. Its column index is user_idIndex, not t_user_idIndex.
     */
    @SuppressWarnings("cast")
    public String realmGet$user_id() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.user_idIndex);
    }

    /**
     * Writes user_id using user_idIndex. Mixing it up with the t_user_id setter would store the
     * value in the other column.
     */
    public void realmSet$user_id(String value) {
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
                row.getTable().setNull(columnInfo.user_idIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.user_idIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.user_idIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.user_idIndex, value);
        }
    }

    /**
     * Reads t_avatar as a plain string.
     */
    @SuppressWarnings("cast")
    public String realmGet$t_avatar() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.t_avatarIndex);
    }

    /**
     * Writes t_avatar, following the same null and construction handling as the other non-key
     * setters.
     */
    public void realmSet$t_avatar(String value) {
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
                row.getTable().setNull(columnInfo.t_avatarIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.t_avatarIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.t_avatarIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.t_avatarIndex, value);
        }
    }

    /**
     * Reads t_name from the row.
     */
    @SuppressWarnings("cast")
    public String realmGet$t_name() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.t_nameIndex);
    }

    /**
     * Writes t_name. A managed write after construction goes through the row, after the Realm
     * check.
     */
    public void realmSet$t_name(String value) {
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
                row.getTable().setNull(columnInfo.t_nameIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.t_nameIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.t_nameIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.t_nameIndex, value);
        }
    }

    /**
     * Reads t_confmastertel from the row.
     */
    @SuppressWarnings("cast")
    public String realmGet$t_confmastertel() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.t_confmastertelIndex);
    }

    /**
     * Writes t_confmastertel, with the usual split between construction-time defaults and normal
     * writes.
     */
    public void realmSet$t_confmastertel(String value) {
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
                row.getTable().setNull(columnInfo.t_confmastertelIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.t_confmastertelIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.t_confmastertelIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.t_confmastertelIndex, value);
        }
    }

    /**
     * Returns t_call_len as a string, not a number, because the column type is STRING.
     */
    @SuppressWarnings("cast")
    public String realmGet$t_call_len() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.t_call_lenIndex);
    }

    /**
     * Writes t_call_len. Any numeric meaning is up to the caller, since the column stores strings.
     */
    public void realmSet$t_call_len(String value) {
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
                row.getTable().setNull(columnInfo.t_call_lenIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.t_call_lenIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.t_call_lenIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.t_call_lenIndex, value);
        }
    }

    /**
     * Returns the RealmObjectSchema named TelTable, adding it with its eleven properties when the
     * schema lacks it. An existing entry is returned as found, without comparing its properties to
     * the ones listed here.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        RealmObjectSchema realmObjectSchema;
        if (!realmSchema.contains("TelTable")) {
            realmObjectSchema = realmSchema.create("TelTable");
            // Only t_confsid is marked as primary key and indexed. All eleven properties are
            // STRING with the last flag false, which matches the nullable columns created in
            // initTable.
            realmObjectSchema.add(new Property("t_confsid", RealmFieldType.STRING, true, true, false));
            realmObjectSchema.add(new Property("t_cleardesc", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("t_conflogdesc", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("t_et", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("t_st", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("t_user_id", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("user_id", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("t_avatar", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("t_name", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("t_confmastertel", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("t_call_len", RealmFieldType.STRING, false, false, false));
            return realmObjectSchema;
        }
        // When the class already exists, its current definition is returned unchanged; differences
        // are caught by validateTable, not here.
        realmObjectSchema = realmSchema.get("TelTable");
        return realmObjectSchema;
    }

    /**
     * Creates class_TelTable with its columns, search index and primary key if the shared Realm
     * lacks it, otherwise returns the existing table. The table name must equal getTableName.
     */
    public static Table initTable(SharedRealm sharedRealm) {
        Table table = null;
        // The table is set up only on first creation. An existing table of that name is returned
        // without adding or checking columns.
        if (!sharedRealm.hasTable("class_TelTable")) {
            table = sharedRealm.getTable("class_TelTable");
            // The true argument makes each column nullable, which every setter's setNull branch
            // and the nullable checks in validateTable rely on.
            table.addColumn(RealmFieldType.STRING, "t_confsid", true);
            table.addColumn(RealmFieldType.STRING, "t_cleardesc", true);
            table.addColumn(RealmFieldType.STRING, "t_conflogdesc", true);
            table.addColumn(RealmFieldType.STRING, "t_et", true);
            table.addColumn(RealmFieldType.STRING, "t_st", true);
            table.addColumn(RealmFieldType.STRING, "t_user_id", true);
            table.addColumn(RealmFieldType.STRING, "user_id", true);
            table.addColumn(RealmFieldType.STRING, "t_avatar", true);
            table.addColumn(RealmFieldType.STRING, "t_name", true);
            table.addColumn(RealmFieldType.STRING, "t_confmastertel", true);
            table.addColumn(RealmFieldType.STRING, "t_call_len", true);
            // The search index is added before the primary key is set. validateTable later insists
            // on both.
            table.addSearchIndex(table.getColumnIndex("t_confsid"));
            table.setPrimaryKey("t_confsid");
        } else {
            table = sharedRealm.getTable("class_TelTable");
        }
        return table;
    }

    /**
     * Checks that class_TelTable in an opened file matches this model and returns the column
     * indices to use with it. Any mismatch in table presence, column count, primary key, column
     * type, nullability or key index raises RealmMigrationNeededException.
     */
    public static TelTableColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        // A missing table is reported as a migration problem, not created. Creation belongs to
        // initTable.
        if (!sharedRealm.hasTable("class_TelTable")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'TelTable' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_TelTable");
        final long columnCount = table.getColumnCount();
        // Exactly 11 columns is expected. For example, a table with 10 columns throws. A table
        // with 12 throws when allowExtraColumns is false and is only logged at debug level when it
        // is true.
        if (columnCount != 11) {
            if (columnCount < 11) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 11 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 11 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 11 but was " + columnCount);
            }
        }
        // Snapshots each column's name and type once, so the per-field checks below are map
        // lookups rather than repeated table queries.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // The indices are resolved here, before the per-field checks, and are used by the
        // nullability checks further down.
        final TelTableColumnInfo columnInfo = new TelTableColumnInfo(sharedRealm.getPath(), table);

        // The table must have a primary key, and that key must be the t_confsid column. A key on
        // any other column is reported by name in the exception.
        if (!table.hasPrimaryKey()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key not defined for field 't_confsid' in existing Realm file. @PrimaryKey was added.");
        } else {
            if (table.getPrimaryKey() != columnInfo.t_confsidIndex) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key annotation definition was changed, from field " + table.getColumnName(table.getPrimaryKey()) + " to field t_confsid");
            }
        }

        // Each field goes through the same three checks in the same order: the column exists, its
        // type is STRING, and it is nullable. t_confsid additionally must carry a search index.
        if (!columnTypes.containsKey("t_confsid")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 't_confsid' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("t_confsid") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 't_confsid' in existing Realm file.");
        }
        // The primary key column must be nullable, which is why the key lookups elsewhere use
        // findFirstNull for a null key.
        if (!table.isColumnNullable(columnInfo.t_confsidIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "@PrimaryKey field 't_confsid' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        // Uses the index found by name, not columnInfo.t_confsidIndex. Both should point to the
        // same column once the earlier checks pass.
        if (!table.hasSearchIndex(table.getColumnIndex("t_confsid"))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 't_confsid' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        // From here on, each non-key field repeats the same existence, type and nullability
        // checks. The first failure in this order is the one reported.
        if (!columnTypes.containsKey("t_cleardesc")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 't_cleardesc' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("t_cleardesc") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 't_cleardesc' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.t_cleardescIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 't_cleardesc' is required. Either set @Required to field 't_cleardesc' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("t_conflogdesc")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 't_conflogdesc' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("t_conflogdesc") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 't_conflogdesc' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.t_conflogdescIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 't_conflogdesc' is required. Either set @Required to field 't_conflogdesc' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("t_et")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 't_et' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("t_et") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 't_et' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.t_etIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 't_et' is required. Either set @Required to field 't_et' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("t_st")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 't_st' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("t_st") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 't_st' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.t_stIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 't_st' is required. Either set @Required to field 't_st' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("t_user_id")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 't_user_id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("t_user_id") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 't_user_id' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.t_user_idIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 't_user_id' is required. Either set @Required to field 't_user_id' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("user_id")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'user_id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("user_id") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'user_id' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.user_idIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'user_id' is required. Either set @Required to field 'user_id' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("t_avatar")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 't_avatar' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("t_avatar") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 't_avatar' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.t_avatarIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 't_avatar' is required. Either set @Required to field 't_avatar' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("t_name")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 't_name' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("t_name") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 't_name' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.t_nameIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 't_name' is required. Either set @Required to field 't_name' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("t_confmastertel")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 't_confmastertel' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("t_confmastertel") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 't_confmastertel' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.t_confmastertelIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 't_confmastertel' is required. Either set @Required to field 't_confmastertel' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("t_call_len")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 't_call_len' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("t_call_len") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 't_call_len' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.t_call_lenIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 't_call_len' is required. Either set @Required to field 't_call_len' or migrate using RealmObjectSchema.setNullable().");
        }
        // Reached only when every check passed. The returned info has one resolved index per
        // field.
        return columnInfo;
    }

    /**
     * Must stay equal to the name used by initTable and validateTable, since each of them uses
     * this literal directly.
     */
    public static String getTableName() {
        return "class_TelTable";
    }

    /**
     * Returns the shared unmodifiable list. Callers must not try to change it.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Turns one org.json object into a managed TelTable. With update true, an existing row with
     * the same key is reused; otherwise a new row is created. Then each non-key field present in
     * the JSON is written, and absent fields are left alone.
     */
    @SuppressWarnings("cast")
    public static TelTable createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // The empty list is passed to createObjectInternal below, so no field is excluded from
        // default-value handling on a new row.
        final List<String> excludeFields = Collections.emptyList();
        TelTable obj = null;
        // The lookup only runs when update is true. With update false a new row is always
        // attempted, and its creation may fail if the key already exists.
        if (update) {
            Table table = realm.getTable(TelTable.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = Table.NO_MATCH;
            // org.json's isNull is also true when the key is absent, so a JSON object without
            // t_confsid searches for a row whose key is null.
            if (json.isNull("t_confsid")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("t_confsid"));
            }
            // Table.NO_MATCH means no row has this key. obj stays null and the creation branch
            // below handles it.
            if (rowIndex != Table.NO_MATCH) {
                // The context is filled just for the constructor call. The proxy copies it in
                // injectObjectContext, and finally clears it even if construction throws.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(TelTable.class), false, Collections.<String> emptyList());
                    obj = new io.realm.TelTableRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached on a new row, or on an update that found nothing. Unlike the lookup above,
        // creation requires the key to be explicitly present in the JSON.
        if (obj == null) {
            if (json.has("t_confsid")) {
                if (json.isNull("t_confsid")) {
                    // A present but null key creates a row with a null primary key. The true
                    // argument lets model-constructor defaults be applied.
                    obj = (io.realm.TelTableRealmProxy) realm.createObjectInternal(TelTable.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.TelTableRealmProxy) realm.createObjectInternal(TelTable.class, json.getString("t_confsid"), true, excludeFields);
                }
            } else {
                // Thrown before any row is created, so a keyless JSON object leaves the Realm
                // unchanged.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 't_confsid'.");
            }
        }
        // Each field follows the same rule: an absent key leaves the column as it is, an explicit
        // null clears it, and any other value is read with getString. For example,
        // {"t_confsid":"a","t_name":null} updates only t_name, to null.
        if (json.has("t_cleardesc")) {
            if (json.isNull("t_cleardesc")) {
                ((TelTableRealmProxyInterface) obj).realmSet$t_cleardesc(null);
            } else {
                ((TelTableRealmProxyInterface) obj).realmSet$t_cleardesc((String) json.getString("t_cleardesc"));
            }
        }
        if (json.has("t_conflogdesc")) {
            if (json.isNull("t_conflogdesc")) {
                ((TelTableRealmProxyInterface) obj).realmSet$t_conflogdesc(null);
            } else {
                ((TelTableRealmProxyInterface) obj).realmSet$t_conflogdesc((String) json.getString("t_conflogdesc"));
            }
        }
        if (json.has("t_et")) {
            if (json.isNull("t_et")) {
                ((TelTableRealmProxyInterface) obj).realmSet$t_et(null);
            } else {
                ((TelTableRealmProxyInterface) obj).realmSet$t_et((String) json.getString("t_et"));
            }
        }
        if (json.has("t_st")) {
            if (json.isNull("t_st")) {
                ((TelTableRealmProxyInterface) obj).realmSet$t_st(null);
            } else {
                ((TelTableRealmProxyInterface) obj).realmSet$t_st((String) json.getString("t_st"));
            }
        }
        if (json.has("t_user_id")) {
            if (json.isNull("t_user_id")) {
                ((TelTableRealmProxyInterface) obj).realmSet$t_user_id(null);
            } else {
                ((TelTableRealmProxyInterface) obj).realmSet$t_user_id((String) json.getString("t_user_id"));
            }
        }
        if (json.has("user_id")) {
            if (json.isNull("user_id")) {
                ((TelTableRealmProxyInterface) obj).realmSet$user_id(null);
            } else {
                ((TelTableRealmProxyInterface) obj).realmSet$user_id((String) json.getString("user_id"));
            }
        }
        if (json.has("t_avatar")) {
            if (json.isNull("t_avatar")) {
                ((TelTableRealmProxyInterface) obj).realmSet$t_avatar(null);
            } else {
                ((TelTableRealmProxyInterface) obj).realmSet$t_avatar((String) json.getString("t_avatar"));
            }
        }
        if (json.has("t_name")) {
            if (json.isNull("t_name")) {
                ((TelTableRealmProxyInterface) obj).realmSet$t_name(null);
            } else {
                ((TelTableRealmProxyInterface) obj).realmSet$t_name((String) json.getString("t_name"));
            }
        }
        if (json.has("t_confmastertel")) {
            if (json.isNull("t_confmastertel")) {
                ((TelTableRealmProxyInterface) obj).realmSet$t_confmastertel(null);
            } else {
                ((TelTableRealmProxyInterface) obj).realmSet$t_confmastertel((String) json.getString("t_confmastertel"));
            }
        }
        if (json.has("t_call_len")) {
            if (json.isNull("t_call_len")) {
                ((TelTableRealmProxyInterface) obj).realmSet$t_call_len(null);
            } else {
                ((TelTableRealmProxyInterface) obj).realmSet$t_call_len((String) json.getString("t_call_len"));
            }
        }
        return obj;
    }

    /**
     * Reads one object from a JsonReader into an unmanaged TelTable, then copies it into the Realm
     * with copyToRealm. The stream must be positioned at the start of a JSON object.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static TelTable createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Set whenever the t_confsid name is seen, even with a null value, so {"t_confsid":null}
        // counts as having a key.
        boolean jsonHasPrimaryKey = false;
        // Values are gathered on a plain object first. A missing key therefore throws before
        // copyToRealm writes anything.
        TelTable obj = new TelTable();
        // The reader must be at BEGIN_OBJECT; anything else fails here with the reader's own
        // exception.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("t_confsid")) {
                // A null token must still be consumed with skipValue before the next name is read,
                // or the reader would be left on the value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((TelTableRealmProxyInterface) obj).realmSet$t_confsid(null);
                } else {
                    ((TelTableRealmProxyInterface) obj).realmSet$t_confsid((String) reader.nextString());
                }
                // If a name appears twice, the later value replaces the earlier one through a
                // second setter call.
                jsonHasPrimaryKey = true;
            } else if (name.equals("t_cleardesc")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((TelTableRealmProxyInterface) obj).realmSet$t_cleardesc(null);
                } else {
                    ((TelTableRealmProxyInterface) obj).realmSet$t_cleardesc((String) reader.nextString());
                }
            } else if (name.equals("t_conflogdesc")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((TelTableRealmProxyInterface) obj).realmSet$t_conflogdesc(null);
                } else {
                    ((TelTableRealmProxyInterface) obj).realmSet$t_conflogdesc((String) reader.nextString());
                }
            } else if (name.equals("t_et")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((TelTableRealmProxyInterface) obj).realmSet$t_et(null);
                } else {
                    ((TelTableRealmProxyInterface) obj).realmSet$t_et((String) reader.nextString());
                }
            } else if (name.equals("t_st")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((TelTableRealmProxyInterface) obj).realmSet$t_st(null);
                } else {
                    ((TelTableRealmProxyInterface) obj).realmSet$t_st((String) reader.nextString());
                }
            } else if (name.equals("t_user_id")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((TelTableRealmProxyInterface) obj).realmSet$t_user_id(null);
                } else {
                    ((TelTableRealmProxyInterface) obj).realmSet$t_user_id((String) reader.nextString());
                }
            } else if (name.equals("user_id")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((TelTableRealmProxyInterface) obj).realmSet$user_id(null);
                } else {
                    ((TelTableRealmProxyInterface) obj).realmSet$user_id((String) reader.nextString());
                }
            } else if (name.equals("t_avatar")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((TelTableRealmProxyInterface) obj).realmSet$t_avatar(null);
                } else {
                    ((TelTableRealmProxyInterface) obj).realmSet$t_avatar((String) reader.nextString());
                }
            } else if (name.equals("t_name")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((TelTableRealmProxyInterface) obj).realmSet$t_name(null);
                } else {
                    ((TelTableRealmProxyInterface) obj).realmSet$t_name((String) reader.nextString());
                }
            } else if (name.equals("t_confmastertel")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((TelTableRealmProxyInterface) obj).realmSet$t_confmastertel(null);
                } else {
                    ((TelTableRealmProxyInterface) obj).realmSet$t_confmastertel((String) reader.nextString());
                }
            } else if (name.equals("t_call_len")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((TelTableRealmProxyInterface) obj).realmSet$t_call_len(null);
                } else {
                    ((TelTableRealmProxyInterface) obj).realmSet$t_call_len((String) reader.nextString());
                }
            } else {
                // Unknown names and their values, including nested objects or arrays, are skipped
                // so parsing continues with the next known field.
                reader.skipValue();
            }
        }
        // Consumes the closing brace, leaving the reader just after this object for the caller.
        reader.endObject();
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 't_confsid'.");
        }
        // copyToRealm makes a new managed row from the collected values and returns the managed
        // object, not the plain one built above.
        TelTable realmObject = realm.copyToRealm(obj);
        return realmObject;
    }

    /**
     * Returns a managed TelTable for the given object. It rejects objects from another thread's
     * Realm, returns objects already in this Realm as they are, and reuses results from cache.
     * Otherwise it updates the row with the same key when update is true and such a row exists, or
     * creates a new row through copy.
     */
    public static TelTable copyOrUpdate(Realm realm, TelTable object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // An object managed by a Realm on another thread cannot be read here, so this is checked
        // before anything else.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Objects whose Realm has the same path are already managed here and are returned without
        // copying.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to managed results within one call tree, so the same
        // source object yields the same managed object.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (TelTable) cachedRealmObject;
        } else {
            TelTable realmObject = null;
            // Starts as the caller's flag and drops to false when no row with the key exists,
            // which routes the object to copy.
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(TelTable.class);
                long pkColumnIndex = table.getPrimaryKey();
                // A null key is looked up with findFirstNull, matching how the nullable key column
                // stores it.
                String value = ((TelTableRealmProxyInterface) object).realmGet$t_confsid();
                long rowIndex = Table.NO_MATCH;
                if (value == null) {
                    rowIndex = table.findFirstNull(pkColumnIndex);
                } else {
                    rowIndex = table.findFirstString(pkColumnIndex, value);
                }
                if (rowIndex != Table.NO_MATCH) {
                    try {
                        // As in the JSON path, the context is set just for the proxy constructor
                        // and cleared in finally.
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(TelTable.class), false, Collections.<String> emptyList());
                        realmObject = new io.realm.TelTableRealmProxy();
                        // The proxy is cached before update runs, so a repeated reference to the
                        // same source object resolves to this row.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                } else {
                    canUpdate = false;
                }
            }
            // canUpdate is true here only when update was requested and a matching row was found.
            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                // Here update may still be true; copy receives it, but the row it creates has a
                // key that did not match any existing row at lookup time.
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a new row keyed by the source object's t_confsid and copies the ten other fields
     * into it. A source already in cache returns the earlier result instead.
     */
    public static TelTable copy(Realm realm, TelTable newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (TelTable) cachedRealmObject;
        } else {
            // Default values are rejected when creating the managed copy.
            TelTable realmObject = realm.createObjectInternal(TelTable.class, ((TelTableRealmProxyInterface) newObject).realmGet$t_confsid(), false, Collections.<String>emptyList());
            // Registered before the fields are copied, so a later lookup of the same source object
            // during this call finds the new row.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((TelTableRealmProxyInterface) realmObject).realmSet$t_cleardesc(((TelTableRealmProxyInterface) newObject).realmGet$t_cleardesc());
            ((TelTableRealmProxyInterface) realmObject).realmSet$t_conflogdesc(((TelTableRealmProxyInterface) newObject).realmGet$t_conflogdesc());
            ((TelTableRealmProxyInterface) realmObject).realmSet$t_et(((TelTableRealmProxyInterface) newObject).realmGet$t_et());
            ((TelTableRealmProxyInterface) realmObject).realmSet$t_st(((TelTableRealmProxyInterface) newObject).realmGet$t_st());
            ((TelTableRealmProxyInterface) realmObject).realmSet$t_user_id(((TelTableRealmProxyInterface) newObject).realmGet$t_user_id());
            ((TelTableRealmProxyInterface) realmObject).realmSet$user_id(((TelTableRealmProxyInterface) newObject).realmGet$user_id());
            ((TelTableRealmProxyInterface) realmObject).realmSet$t_avatar(((TelTableRealmProxyInterface) newObject).realmGet$t_avatar());
            ((TelTableRealmProxyInterface) realmObject).realmSet$t_name(((TelTableRealmProxyInterface) newObject).realmGet$t_name());
            ((TelTableRealmProxyInterface) realmObject).realmSet$t_confmastertel(((TelTableRealmProxyInterface) newObject).realmGet$t_confmastertel());
            ((TelTableRealmProxyInterface) realmObject).realmSet$t_call_len(((TelTableRealmProxyInterface) newObject).realmGet$t_call_len());
            // The key is set by createObjectInternal and not copied again here, since
            // realmSet$t_confsid would throw on a managed object.
            return realmObject;
        }
    }

    /**
     * Writes one object as a new row through native table calls and returns its row index. An
     * object already managed by this Realm returns its own row index. A key that already exists
     * goes to throwDuplicatePrimaryKeyException instead of being reused.
     */
    public static long insert(Realm realm, TelTable object, Map<RealmModel,Long> cache) {
        // Managed objects of this Realm are not written again; only their row index is returned.
        // The cache is not updated in that case.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(TelTable.class);
        // The native pointer and column info are fetched once and used by every write below.
        long tableNativePtr = table.getNativeTablePointer();
        TelTableColumnInfo columnInfo = (TelTableColumnInfo) realm.schema.getColumnInfo(TelTable.class);
        long pkColumnIndex = table.getPrimaryKey();
        String primaryKeyValue = ((TelTableRealmProxyInterface) object).realmGet$t_confsid();
        long rowIndex = Table.NO_MATCH;
        // A null key searches for the row holding null; a non-null key searches by string.
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // Creates an empty row carrying the key. The false flag matches the one passed to each
        // nativeSetString that follows.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
        } else {
            // Found rows are not overwritten here. Writing into an existing row is what
            // insertOrUpdate does.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The row index is cached before the fields are written.
        cache.put(object, rowIndex);
        String realmGet$t_cleardesc = ((TelTableRealmProxyInterface)object).realmGet$t_cleardesc();
        // Null fields are skipped rather than written, so on the new row they keep whatever the
        // empty row held.
        if (realmGet$t_cleardesc != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.t_cleardescIndex, rowIndex, realmGet$t_cleardesc, false);
        }
        String realmGet$t_conflogdesc = ((TelTableRealmProxyInterface)object).realmGet$t_conflogdesc();
        if (realmGet$t_conflogdesc != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.t_conflogdescIndex, rowIndex, realmGet$t_conflogdesc, false);
        }
        String realmGet$t_et = ((TelTableRealmProxyInterface)object).realmGet$t_et();
        if (realmGet$t_et != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.t_etIndex, rowIndex, realmGet$t_et, false);
        }
        String realmGet$t_st = ((TelTableRealmProxyInterface)object).realmGet$t_st();
        if (realmGet$t_st != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.t_stIndex, rowIndex, realmGet$t_st, false);
        }
        String realmGet$t_user_id = ((TelTableRealmProxyInterface)object).realmGet$t_user_id();
        if (realmGet$t_user_id != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.t_user_idIndex, rowIndex, realmGet$t_user_id, false);
        }
        String realmGet$user_id = ((TelTableRealmProxyInterface)object).realmGet$user_id();
        if (realmGet$user_id != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.user_idIndex, rowIndex, realmGet$user_id, false);
        }
        String realmGet$t_avatar = ((TelTableRealmProxyInterface)object).realmGet$t_avatar();
        if (realmGet$t_avatar != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.t_avatarIndex, rowIndex, realmGet$t_avatar, false);
        }
        String realmGet$t_name = ((TelTableRealmProxyInterface)object).realmGet$t_name();
        if (realmGet$t_name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.t_nameIndex, rowIndex, realmGet$t_name, false);
        }
        String realmGet$t_confmastertel = ((TelTableRealmProxyInterface)object).realmGet$t_confmastertel();
        if (realmGet$t_confmastertel != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.t_confmastertelIndex, rowIndex, realmGet$t_confmastertel, false);
        }
        String realmGet$t_call_len = ((TelTableRealmProxyInterface)object).realmGet$t_call_len();
        if (realmGet$t_call_len != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.t_call_lenIndex, rowIndex, realmGet$t_call_len, false);
        }
        // Returns the index of the row just created.
        return rowIndex;
    }

    /**
     * Same logic as the single-object insert, applied to each object of the iterator. The table,
     * pointer, column info and key index are fetched once before the loop.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(TelTable.class);
        long tableNativePtr = table.getNativeTablePointer();
        TelTableColumnInfo columnInfo = (TelTableColumnInfo) realm.schema.getColumnInfo(TelTable.class);
        long pkColumnIndex = table.getPrimaryKey();
        while (objects.hasNext()) {
            TelTable object = (TelTable) objects.next();
            // Objects already in cache, including ones repeated earlier in the same iterator, are
            // skipped, so each source object is written once.
            if (cache.containsKey(object)) {
                continue;
            }
            // Managed objects of this Realm are recorded with their existing row index and not
            // rewritten. This differs from the single insert, which does not cache them.
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            String primaryKeyValue = ((TelTableRealmProxyInterface) object).realmGet$t_confsid();
            long rowIndex = Table.NO_MATCH;
            if (primaryKeyValue == null) {
                rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
            } else {
                rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
            }
            // As in the single insert, an existing key goes to throwDuplicatePrimaryKeyException,
            // so one duplicate can stop the batch partway through.
            if (rowIndex == Table.NO_MATCH) {
                rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
            } else {
                Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
            }
            // The cache entry is made before the field writes so later iterations see this object
            // as done.
            cache.put(object, rowIndex);
            String realmGet$t_cleardesc = ((TelTableRealmProxyInterface)object).realmGet$t_cleardesc();
            if (realmGet$t_cleardesc != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.t_cleardescIndex, rowIndex, realmGet$t_cleardesc, false);
            }
            String realmGet$t_conflogdesc = ((TelTableRealmProxyInterface)object).realmGet$t_conflogdesc();
            if (realmGet$t_conflogdesc != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.t_conflogdescIndex, rowIndex, realmGet$t_conflogdesc, false);
            }
            String realmGet$t_et = ((TelTableRealmProxyInterface)object).realmGet$t_et();
            if (realmGet$t_et != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.t_etIndex, rowIndex, realmGet$t_et, false);
            }
            String realmGet$t_st = ((TelTableRealmProxyInterface)object).realmGet$t_st();
            if (realmGet$t_st != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.t_stIndex, rowIndex, realmGet$t_st, false);
            }
            String realmGet$t_user_id = ((TelTableRealmProxyInterface)object).realmGet$t_user_id();
            if (realmGet$t_user_id != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.t_user_idIndex, rowIndex, realmGet$t_user_id, false);
            }
            String realmGet$user_id = ((TelTableRealmProxyInterface)object).realmGet$user_id();
            if (realmGet$user_id != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.user_idIndex, rowIndex, realmGet$user_id, false);
            }
            String realmGet$t_avatar = ((TelTableRealmProxyInterface)object).realmGet$t_avatar();
            if (realmGet$t_avatar != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.t_avatarIndex, rowIndex, realmGet$t_avatar, false);
            }
            String realmGet$t_name = ((TelTableRealmProxyInterface)object).realmGet$t_name();
            if (realmGet$t_name != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.t_nameIndex, rowIndex, realmGet$t_name, false);
            }
            String realmGet$t_confmastertel = ((TelTableRealmProxyInterface)object).realmGet$t_confmastertel();
            if (realmGet$t_confmastertel != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.t_confmastertelIndex, rowIndex, realmGet$t_confmastertel, false);
            }
            String realmGet$t_call_len = ((TelTableRealmProxyInterface)object).realmGet$t_call_len();
            if (realmGet$t_call_len != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.t_call_lenIndex, rowIndex, realmGet$t_call_len, false);
            }
        }
    }

    /**
     * Writes one object into the row with its key, creating the row if there is none, and returns
     * the row index. Unlike insert, an existing row is reused, and every field is written, null
     * ones included.
     */
    public static long insertOrUpdate(Realm realm, TelTable object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(TelTable.class);
        long tableNativePtr = table.getNativeTablePointer();
        TelTableColumnInfo columnInfo = (TelTableColumnInfo) realm.schema.getColumnInfo(TelTable.class);
        long pkColumnIndex = table.getPrimaryKey();
        String primaryKeyValue = ((TelTableRealmProxyInterface) object).realmGet$t_confsid();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // A found row is reused as is; no exception is raised for an existing key.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
        }
        cache.put(object, rowIndex);
        String realmGet$t_cleardesc = ((TelTableRealmProxyInterface)object).realmGet$t_cleardesc();
        // Each field takes either the string branch or the setNull branch, so stale values in a
        // reused row are cleared. For example, a null t_name on the object nulls the stored
        // t_name.
        if (realmGet$t_cleardesc != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.t_cleardescIndex, rowIndex, realmGet$t_cleardesc, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.t_cleardescIndex, rowIndex, false);
        }
        String realmGet$t_conflogdesc = ((TelTableRealmProxyInterface)object).realmGet$t_conflogdesc();
        if (realmGet$t_conflogdesc != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.t_conflogdescIndex, rowIndex, realmGet$t_conflogdesc, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.t_conflogdescIndex, rowIndex, false);
        }
        String realmGet$t_et = ((TelTableRealmProxyInterface)object).realmGet$t_et();
        if (realmGet$t_et != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.t_etIndex, rowIndex, realmGet$t_et, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.t_etIndex, rowIndex, false);
        }
        String realmGet$t_st = ((TelTableRealmProxyInterface)object).realmGet$t_st();
        if (realmGet$t_st != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.t_stIndex, rowIndex, realmGet$t_st, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.t_stIndex, rowIndex, false);
        }
        String realmGet$t_user_id = ((TelTableRealmProxyInterface)object).realmGet$t_user_id();
        if (realmGet$t_user_id != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.t_user_idIndex, rowIndex, realmGet$t_user_id, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.t_user_idIndex, rowIndex, false);
        }
        String realmGet$user_id = ((TelTableRealmProxyInterface)object).realmGet$user_id();
        if (realmGet$user_id != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.user_idIndex, rowIndex, realmGet$user_id, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.user_idIndex, rowIndex, false);
        }
        String realmGet$t_avatar = ((TelTableRealmProxyInterface)object).realmGet$t_avatar();
        if (realmGet$t_avatar != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.t_avatarIndex, rowIndex, realmGet$t_avatar, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.t_avatarIndex, rowIndex, false);
        }
        String realmGet$t_name = ((TelTableRealmProxyInterface)object).realmGet$t_name();
        if (realmGet$t_name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.t_nameIndex, rowIndex, realmGet$t_name, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.t_nameIndex, rowIndex, false);
        }
        String realmGet$t_confmastertel = ((TelTableRealmProxyInterface)object).realmGet$t_confmastertel();
        if (realmGet$t_confmastertel != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.t_confmastertelIndex, rowIndex, realmGet$t_confmastertel, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.t_confmastertelIndex, rowIndex, false);
        }
        String realmGet$t_call_len = ((TelTableRealmProxyInterface)object).realmGet$t_call_len();
        if (realmGet$t_call_len != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.t_call_lenIndex, rowIndex, realmGet$t_call_len, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.t_call_lenIndex, rowIndex, false);
        }
        // Returns the reused or newly created row index.
        return rowIndex;
    }

    /**
     * The batch form of insertOrUpdate. It has the same skip rules as the batch insert, but writes
     * every field and reuses any row with a matching key.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(TelTable.class);
        long tableNativePtr = table.getNativeTablePointer();
        TelTableColumnInfo columnInfo = (TelTableColumnInfo) realm.schema.getColumnInfo(TelTable.class);
        long pkColumnIndex = table.getPrimaryKey();
        while (objects.hasNext()) {
            TelTable object = (TelTable) objects.next();
            // Skips objects seen earlier, so if the iterator holds the same object twice, only the
            // first pass writes it.
            if (cache.containsKey(object)) {
                continue;
            }
            // Objects already managed by this Realm are cached with their own row index and left
            // untouched.
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            String primaryKeyValue = ((TelTableRealmProxyInterface) object).realmGet$t_confsid();
            long rowIndex = Table.NO_MATCH;
            if (primaryKeyValue == null) {
                rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
            } else {
                rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
            }
            // A missing key creates a row, and an existing key reuses its row. Either way the
            // field writes below run.
            if (rowIndex == Table.NO_MATCH) {
                rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
            }
            cache.put(object, rowIndex);
            String realmGet$t_cleardesc = ((TelTableRealmProxyInterface)object).realmGet$t_cleardesc();
            if (realmGet$t_cleardesc != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.t_cleardescIndex, rowIndex, realmGet$t_cleardesc, false);
            } else {
                // Null values clear the column, matching the single-object insertOrUpdate.
                Table.nativeSetNull(tableNativePtr, columnInfo.t_cleardescIndex, rowIndex, false);
            }
            String realmGet$t_conflogdesc = ((TelTableRealmProxyInterface)object).realmGet$t_conflogdesc();
            if (realmGet$t_conflogdesc != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.t_conflogdescIndex, rowIndex, realmGet$t_conflogdesc, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.t_conflogdescIndex, rowIndex, false);
            }
            String realmGet$t_et = ((TelTableRealmProxyInterface)object).realmGet$t_et();
            if (realmGet$t_et != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.t_etIndex, rowIndex, realmGet$t_et, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.t_etIndex, rowIndex, false);
            }
            String realmGet$t_st = ((TelTableRealmProxyInterface)object).realmGet$t_st();
            if (realmGet$t_st != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.t_stIndex, rowIndex, realmGet$t_st, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.t_stIndex, rowIndex, false);
            }
            String realmGet$t_user_id = ((TelTableRealmProxyInterface)object).realmGet$t_user_id();
            if (realmGet$t_user_id != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.t_user_idIndex, rowIndex, realmGet$t_user_id, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.t_user_idIndex, rowIndex, false);
            }
            String realmGet$user_id = ((TelTableRealmProxyInterface)object).realmGet$user_id();
            if (realmGet$user_id != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.user_idIndex, rowIndex, realmGet$user_id, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.user_idIndex, rowIndex, false);
            }
            String realmGet$t_avatar = ((TelTableRealmProxyInterface)object).realmGet$t_avatar();
            if (realmGet$t_avatar != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.t_avatarIndex, rowIndex, realmGet$t_avatar, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.t_avatarIndex, rowIndex, false);
            }
            String realmGet$t_name = ((TelTableRealmProxyInterface)object).realmGet$t_name();
            if (realmGet$t_name != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.t_nameIndex, rowIndex, realmGet$t_name, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.t_nameIndex, rowIndex, false);
            }
            String realmGet$t_confmastertel = ((TelTableRealmProxyInterface)object).realmGet$t_confmastertel();
            if (realmGet$t_confmastertel != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.t_confmastertelIndex, rowIndex, realmGet$t_confmastertel, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.t_confmastertelIndex, rowIndex, false);
            }
            String realmGet$t_call_len = ((TelTableRealmProxyInterface)object).realmGet$t_call_len();
            if (realmGet$t_call_len != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.t_call_lenIndex, rowIndex, realmGet$t_call_len, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.t_call_lenIndex, rowIndex, false);
            }
        }
    }

    /**
     * Builds an unmanaged TelTable holding the same field values as realmObject, limited by depth.
     * It returns null beyond maxDepth or for a null input, and reuses cached copies so a source
     * row maps to one unmanaged object.
     */
    public static TelTable createDetachedCopy(TelTable realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Depth is counted from the call tree's root. For example, with maxDepth 0, a call at
        // depth 0 copies the object and a call at depth 1 returns null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache records the shallowest depth at which each source was copied.
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        TelTable unmanagedObject;
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // A copy made at the same or a lower depth is reused as is. For example, a cache
                // entry with minDepth 1 is returned for a call at depth 2.
                return (TelTable)cachedObject.object;
            }
            // Seen before but deeper than now, for example minDepth 2 and currentDepth 1. The same
            // unmanaged object is refilled and its minDepth lowered to the current depth.
            unmanagedObject = (TelTable)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            // New unmanaged object, cached with the current depth before its fields are filled.
            unmanagedObject = new TelTable();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((TelTableRealmProxyInterface) unmanagedObject).realmSet$t_confsid(((TelTableRealmProxyInterface) realmObject).realmGet$t_confsid());
        ((TelTableRealmProxyInterface) unmanagedObject).realmSet$t_cleardesc(((TelTableRealmProxyInterface) realmObject).realmGet$t_cleardesc());
        ((TelTableRealmProxyInterface) unmanagedObject).realmSet$t_conflogdesc(((TelTableRealmProxyInterface) realmObject).realmGet$t_conflogdesc());
        ((TelTableRealmProxyInterface) unmanagedObject).realmSet$t_et(((TelTableRealmProxyInterface) realmObject).realmGet$t_et());
        ((TelTableRealmProxyInterface) unmanagedObject).realmSet$t_st(((TelTableRealmProxyInterface) realmObject).realmGet$t_st());
        ((TelTableRealmProxyInterface) unmanagedObject).realmSet$t_user_id(((TelTableRealmProxyInterface) realmObject).realmGet$t_user_id());
        ((TelTableRealmProxyInterface) unmanagedObject).realmSet$user_id(((TelTableRealmProxyInterface) realmObject).realmGet$user_id());
        ((TelTableRealmProxyInterface) unmanagedObject).realmSet$t_avatar(((TelTableRealmProxyInterface) realmObject).realmGet$t_avatar());
        ((TelTableRealmProxyInterface) unmanagedObject).realmSet$t_name(((TelTableRealmProxyInterface) realmObject).realmGet$t_name());
        ((TelTableRealmProxyInterface) unmanagedObject).realmSet$t_confmastertel(((TelTableRealmProxyInterface) realmObject).realmGet$t_confmastertel());
        ((TelTableRealmProxyInterface) unmanagedObject).realmSet$t_call_len(((TelTableRealmProxyInterface) realmObject).realmGet$t_call_len());
        // All eleven fields, the key included, have been copied onto the unmanaged object.
        return unmanagedObject;
    }

    /**
     * Copies the ten non-key fields from newObject onto the managed realmObject, in the same order
     * as copy. The key is left alone because realmSet$t_confsid throws on a managed proxy after
     * construction.
     */
    static TelTable update(Realm realm, TelTable realmObject, TelTable newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((TelTableRealmProxyInterface) realmObject).realmSet$t_cleardesc(((TelTableRealmProxyInterface) newObject).realmGet$t_cleardesc());
        ((TelTableRealmProxyInterface) realmObject).realmSet$t_conflogdesc(((TelTableRealmProxyInterface) newObject).realmGet$t_conflogdesc());
        ((TelTableRealmProxyInterface) realmObject).realmSet$t_et(((TelTableRealmProxyInterface) newObject).realmGet$t_et());
        ((TelTableRealmProxyInterface) realmObject).realmSet$t_st(((TelTableRealmProxyInterface) newObject).realmGet$t_st());
        ((TelTableRealmProxyInterface) realmObject).realmSet$t_user_id(((TelTableRealmProxyInterface) newObject).realmGet$t_user_id());
        ((TelTableRealmProxyInterface) realmObject).realmSet$user_id(((TelTableRealmProxyInterface) newObject).realmGet$user_id());
        ((TelTableRealmProxyInterface) realmObject).realmSet$t_avatar(((TelTableRealmProxyInterface) newObject).realmGet$t_avatar());
        ((TelTableRealmProxyInterface) realmObject).realmSet$t_name(((TelTableRealmProxyInterface) newObject).realmGet$t_name());
        ((TelTableRealmProxyInterface) realmObject).realmSet$t_confmastertel(((TelTableRealmProxyInterface) newObject).realmGet$t_confmastertel());
        ((TelTableRealmProxyInterface) realmObject).realmSet$t_call_len(((TelTableRealmProxyInterface) newObject).realmGet$t_call_len());
        return realmObject;
    }

    /**
     * Lists every field in schema order as name:value pairs, for example TelTable =
     * [{t_confsid:a},{t_cleardesc:null},...]. Null values print as the word null.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // An invalid object is not read at all, so toString does not throw when the row or Realm
        // is gone.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Each getter is called twice per field, once for the null test and once for the value, so
        // each call repeats the Realm check.
        StringBuilder stringBuilder = new StringBuilder("TelTable = [");
        stringBuilder.append("{t_confsid:");
        stringBuilder.append(realmGet$t_confsid() != null ? realmGet$t_confsid() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{t_cleardesc:");
        stringBuilder.append(realmGet$t_cleardesc() != null ? realmGet$t_cleardesc() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{t_conflogdesc:");
        stringBuilder.append(realmGet$t_conflogdesc() != null ? realmGet$t_conflogdesc() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{t_et:");
        stringBuilder.append(realmGet$t_et() != null ? realmGet$t_et() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{t_st:");
        stringBuilder.append(realmGet$t_st() != null ? realmGet$t_st() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{t_user_id:");
        stringBuilder.append(realmGet$t_user_id() != null ? realmGet$t_user_id() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{user_id:");
        stringBuilder.append(realmGet$user_id() != null ? realmGet$user_id() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{t_avatar:");
        stringBuilder.append(realmGet$t_avatar() != null ? realmGet$t_avatar() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{t_name:");
        stringBuilder.append(realmGet$t_name() != null ? realmGet$t_name() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{t_confmastertel:");
        stringBuilder.append(realmGet$t_confmastertel() != null ? realmGet$t_confmastertel() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{t_call_len:");
        stringBuilder.append(realmGet$t_call_len() != null ? realmGet$t_call_len() : "null");
        stringBuilder.append("}");
        // The closing bracket ends the list opened in the StringBuilder's initial text.
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Gives the Realm framework access to the injected state. It is non-null once the constructor
     * or any accessor has run.
     */
    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the identity of the row, namely Realm path, table name and row index, rather than
     * field values. Two proxies for the same row therefore hash alike.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // Standard 17/31 mixing: each part is added after multiplying the running result by 31,
        // with 0 used for a null path or table name.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into 32 bits by XORing its high half into its low half. For
        // row index 5 this adds 5, since the high half is zero.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they are of the same class and refer to the same row index of the
     * same table in the same Realm path. Field values are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check means a plain unmanaged TelTable is never equal to a proxy, even
        // with identical field values.
        if (o == null || getClass() != o.getClass()) return false;

        TelTableRealmProxy aTelTable = (TelTableRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aTelTable.proxyState.getRealm$realm().getPath();
        // Paths are compared null-safely. Two null paths count as equal; one null and one non-null
        // do not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aTelTable.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // With path and table name matching, the row index decides equality.
        if (proxyState.getRow$realm().getIndex() != aTelTable.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
