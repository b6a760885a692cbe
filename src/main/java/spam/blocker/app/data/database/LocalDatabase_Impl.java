/*
 * Implements LocalDatabase on Room for a single phones table at schema version 1. createOpenHelper
 * wires a RoomOpenHelper delegate that creates, drops, opens and validates that table.
 * createInvalidationTracker watches phones so that observers of it can be told of writes.
 * getPhoneDao lazily builds one PhoneDao_Impl that all callers share, and clearAllTables empties
 * the table.
 */
package spam.blocker.app.data.database;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class LocalDatabase_Impl extends LocalDatabase {
    /**
     * Volatile, so a thread that sees this non-null in getPhoneDao's unlocked check also sees the
     * fully built DAO.
     */
    private volatile PhoneDao _phoneDao;

    public void clearAllTables() {
        // Rejects a call on the main thread, as the delete, checkpoint and VACUUM below block on
        // disk work.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = this.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `phones`");
            super.setTransactionSuccessful();
        } finally {
            // These steps run in finally, so the transaction is ended and the checkpoint attempted
            // even when the delete throws.
            super.endTransaction();
            // A full WAL checkpoint writes logged changes back to the main database file before
            // VACUUM; the cursor is closed at once because only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer
            // transaction is still open on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // No automatic migrations exist, so the map of specs is ignored and an empty list
        // returned.
        return Arrays.asList();
    }

    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
        // Only phones is tracked; the two empty maps mean no shadow tables and no views depend on
        // it.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "phones");
    }

    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 1 passed to Delegate is the schema version handed to RoomOpenHelper.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // These columns must match the expected set built in onValidateSchema(). A
                // difference makes validation report the table as invalid.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `phones` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `phoneNumber` TEXT, `category` TEXT, `spamType` INTEGER, `targetType` INTEGER, `createTime` INTEGER, `reviewCount` INTEGER, `isInBlocklist` INTEGER)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This identity hash must stay equal to the first hash string passed to
                // RoomOpenHelper below.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1bf4a2fd9794ebe477a1fa9de707ff60')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `phones`");
                // Registered callbacks are only checked to be non-null here, so a null entry
                // throws NullPointerException and no callback method runs.
                if (LocalDatabase_Impl.this.mCallbacks != null) {
                    for(int _i = 0; _i < LocalDatabase_Impl.this.mCallbacks.size(); ++_i) {
                        Objects.requireNonNull((RoomDatabase.Callback)LocalDatabase_Impl.this.mCallbacks.get(_i));
                    }
                }

            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Same non-null check as in dropAllTables; no callback method is called on create.
                if (LocalDatabase_Impl.this.mCallbacks != null) {
                    for(int _i = 0; _i < LocalDatabase_Impl.this.mCallbacks.size(); ++_i) {
                        Objects.requireNonNull((RoomDatabase.Callback)LocalDatabase_Impl.this.mCallbacks.get(_i));
                    }
                }

            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database reference and invalidation tracker are set before the callbacks, so
                // a callback's onOpen already finds them ready.
                LocalDatabase_Impl.this.mDatabase = _db;
                LocalDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (LocalDatabase_Impl.this.mCallbacks != null) {
                    for(int _i = 0; _i < LocalDatabase_Impl.this.mCallbacks.size(); ++_i) {
                        ((RoomDatabase.Callback)LocalDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }

            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Drops FTS sync triggers before migration steps run; onPostMigrate does no work.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Rebuilds the expected table shape. Each Column gives the name, the type,
                // not-null false, the primary key position (1 only for id, 0 otherwise), no
                // default and created-from value 1.
                final HashMap<String, TableInfo.Column> _columnsPhones = new HashMap<String, TableInfo.Column>(8);
                _columnsPhones.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsPhones.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", false, 0, null, 1));
                _columnsPhones.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, 1));
                _columnsPhones.put("spamType", new TableInfo.Column("spamType", "INTEGER", false, 0, null, 1));
                _columnsPhones.put("targetType", new TableInfo.Column("targetType", "INTEGER", false, 0, null, 1));
                _columnsPhones.put("createTime", new TableInfo.Column("createTime", "INTEGER", false, 0, null, 1));
                _columnsPhones.put("reviewCount", new TableInfo.Column("reviewCount", "INTEGER", false, 0, null, 1));
                _columnsPhones.put("isInBlocklist", new TableInfo.Column("isInBlocklist", "INTEGER", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPhones = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPhones = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPhones = new TableInfo("phones", _columnsPhones, _foreignKeysPhones, _indicesPhones);
                final TableInfo _existingPhones = TableInfo.read(_db, "phones");
                // TableInfo.equals compares columns, foreign keys and indices. For example, a
                // phones table lacking isInBlocklist is unequal, and the message lists both
                // shapes.
                if (!_infoPhones.equals(_existingPhones)) {
                    return new RoomOpenHelper.ValidationResult(false, "phones(spam.blocker.app.data.database.entities.DbPhone).\n Expected:\n" + _infoPhones + "\n Found:\n" + _existingPhones);
                } else {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
            }
        }, "1bf4a2fd9794ebe477a1fa9de707ff60", "58b43ac6a1953fa5db7a4d53170b42d4");
        final Context context = config.context;
        final String name = config.name;
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(context, name, _openCallback, false, false);
        // The configured factory builds the helper, and the delegate's hooks run through
        // _openCallback when that helper opens the database.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Lists the converter classes that PhoneDao_Impl reports it needs, keyed by PhoneDao.
        _typeConvertersMap.put(PhoneDao.class, PhoneDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    public PhoneDao getPhoneDao() {
        // The unlocked read serves the common case. The second check inside synchronized keeps two
        // racing first callers from each building a DAO.
        if (this._phoneDao != null) {
            return this._phoneDao;
        } else {
            synchronized(this) {
                if (this._phoneDao == null) {
                    this._phoneDao = new PhoneDao_Impl(this);
                }

                return this._phoneDao;
            }
        }
    }
}
