package spam.blocker.app.data.database;

import android.content.Context;

import app.db.i_2;
import app.db.r_2;
import app.db.s_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class LocalDatabase_Impl extends LocalDatabase {
    private volatile PhoneDao _phoneDao;

    /**
     * Must not run on the main thread. All rows are deleted in one transaction.
     */
    public void clearAllTables() {
        super.assertNotMainThread();
        m1.a_2 _db = this.getOpenHelper().p0();
        try {
            super.beginTransaction();
            _db.t("DELETE FROM `phones`");
            super.setTransactionSuccessful();
        } finally {
            // The checkpoint and VACUUM run in finally, after the transaction has ended, so they
            // also run when the delete fails. SQLite rejects VACUUM inside an open transaction.
            super.endTransaction();
            // Only the side effect of the checkpoint is needed, so its result is closed right
            // away.
            _db.r0("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.T()) {
                _db.t("VACUUM");
            }
        }
    }

    /**
     * No auto migrations are supplied, so the list is always empty.
     */
    public List<j1.b_2> getAutoMigrations(Map<Class<? extends j1.a_2>, j1.a_2> autoMigrationSpecsMap) {
        return Arrays.asList();
    }

    public Set<Class<? extends j1.a_2>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    public androidx.room.c_2 createInvalidationTracker() {
        final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
        // Only "phones" is tracked. A new table must be listed here, or changes to it go
        // unnoticed.
        return new androidx.room.c_2(this, shadowTablesMap, viewTables, "phones");
    }

    public m1.b_2 createOpenHelper(i_2 config) {
        final s_2 _openCallback = new s_2(config, new s_2.a_2(1) {
            @Override
            public void a(m1.a_2 _db) {
                // These columns must match the expected set built in g(). A difference makes
                // validation report the table as invalid.
                _db.t("CREATE TABLE IF NOT EXISTS `phones` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `phoneNumber` TEXT, `category` TEXT, `spamType` INTEGER, `targetType` INTEGER, `createTime` INTEGER, `reviewCount` INTEGER, `isInBlocklist` INTEGER)");
                _db.t("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This identity hash must stay equal to the first hash string passed to s_2 below.
                _db.t("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1bf4a2fd9794ebe477a1fa9de707ff60')");
            }

            @Override
            public void b(m1.a_2 _db) {
                // Drops the table, so every stored row is lost.
                _db.t("DROP TABLE IF EXISTS `phones`");
                if (LocalDatabase_Impl.this.mCallbacks != null) {
                    for(int _i = 0; _i < LocalDatabase_Impl.this.mCallbacks.size(); ++_i) {
                        // Each registered callback is only checked for null here; none is invoked.
                        Objects.requireNonNull((r_2.b_2)LocalDatabase_Impl.this.mCallbacks.get(_i));
                    }
                }

            }

            @Override
            public void c() {
                if (LocalDatabase_Impl.this.mCallbacks != null) {
                    for(int _i = 0; _i < LocalDatabase_Impl.this.mCallbacks.size(); ++_i) {
                        Objects.requireNonNull((r_2.b_2)LocalDatabase_Impl.this.mCallbacks.get(_i));
                    }
                }

            }

            @Override
            public void d(m1.a_2 _db) {
                // mDatabase is assigned first so that the invalidation tracker and the callbacks
                // that follow see the opened database.
                LocalDatabase_Impl.this.mDatabase = _db;
                LocalDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (LocalDatabase_Impl.this.mCallbacks != null) {
                    for(int _i = 0; _i < LocalDatabase_Impl.this.mCallbacks.size(); ++_i) {
                        ((r_2.b_2)LocalDatabase_Impl.this.mCallbacks.get(_i)).a(_db);
                    }
                }

            }

            @Override
            public void e() {
            }

            @Override
            public void f(m1.a_2 _db) {
                k1.c_2.a(_db);
            }

            @Override
            public s_2.b_2 g(m1.a_2 _db) {
                // Builds the expected description of "phones" and compares it with the table
                // actually found in _db.
                final HashMap<String, k1.d_2.a_2> _columnsPhones = new HashMap<String, k1.d_2.a_2>(8);
                _columnsPhones.put("id", new k1.d_2.a_2("id", "INTEGER", false, 1, null, 1));
                _columnsPhones.put("phoneNumber", new k1.d_2.a_2("phoneNumber", "TEXT", false, 0, null, 1));
                _columnsPhones.put("category", new k1.d_2.a_2("category", "TEXT", false, 0, null, 1));
                _columnsPhones.put("spamType", new k1.d_2.a_2("spamType", "INTEGER", false, 0, null, 1));
                _columnsPhones.put("targetType", new k1.d_2.a_2("targetType", "INTEGER", false, 0, null, 1));
                _columnsPhones.put("createTime", new k1.d_2.a_2("createTime", "INTEGER", false, 0, null, 1));
                _columnsPhones.put("reviewCount", new k1.d_2.a_2("reviewCount", "INTEGER", false, 0, null, 1));
                _columnsPhones.put("isInBlocklist", new k1.d_2.a_2("isInBlocklist", "INTEGER", false, 0, null, 1));
                final HashSet<k1.d_2.b_2> _foreignKeysPhones = new HashSet<k1.d_2.b_2>(0);
                final HashSet<k1.d_2.d_3> _indicesPhones = new HashSet<k1.d_2.d_3>(0);
                final k1.d_2 _infoPhones = new k1.d_2("phones", _columnsPhones, _foreignKeysPhones, _indicesPhones);
                final k1.d_2 _existingPhones = k1.d_2.a(_db, "phones");
                // Any mismatch returns false with both descriptions, naming the DbPhone entity, so
                // the message shows exactly what differs.
                if (!_infoPhones.equals(_existingPhones)) {
                    return new s_2.b_2(false, "phones(spam.blocker.app.data.database.entities.DbPhone).\n Expected:\n" + _infoPhones + "\n Found:\n" + _existingPhones);
                } else {
                    return new s_2.b_2(true, null);
                }
            }
        }, "1bf4a2fd9794ebe477a1fa9de707ff60", "58b43ac6a1953fa5db7a4d53170b42d4");
        final Context context = config.b;
        final String name = config.c;
        // A null context is rejected here with IllegalArgumentException before any helper is
        // created.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final m1.b_2.b_3 _sqliteConfig = new m1.b_2.b_3(context, name, _openCallback, false);
        final m1.b_2 _helper = config.a.a(_sqliteConfig);
        return _helper;
    }

    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // PhoneDao_Impl supplies its own converter list; a new DAO needs its own entry here.
        _typeConvertersMap.put(PhoneDao.class, PhoneDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    /**
     * Double-checked locking. The volatile field lets the unlocked read see a fully built
     * PhoneDao_Impl, and the locked recheck keeps it to one instance.
     */
    public PhoneDao getPhoneDao() {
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
