/*
 * Reads and writes rows of the phones table as DbPhone objects. Writes go through an INSERT OR
 * REPLACE adapter or through one of three reusable DELETE statements, each run in its own
 * transaction, and all deletes share execute. Reads bind a query, map every cursor row in query,
 * and wrap the result either in LiveData that reruns when the phones table changes or in a Single
 * that reruns on each subscription.
 */
package spam.blocker.app.data.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.Callable;

import spam.blocker.app.data.database.entities.DbPhone;

public final class PhoneDao_Impl extends PhoneDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<DbPhone> __insertionAdapterOfDbPhone;

    /**
     * Each shared statement is compiled once and reused: a caller acquires it, binds it, runs it
     * through execute, and it is released there.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteDuplicatesQuery;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAllByTypeQuery;

    private final SharedSQLiteStatement __preparedStmtOfDeleteByIdQuery;

    public PhoneDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDbPhone = new EntityInsertionAdapter<DbPhone>(__db) {
            @Override
            public String createQuery() {
                // The column order matches bind indexes 1 to 8 below; any change must keep both in
                // step.
                return "INSERT OR REPLACE INTO `phones` (`id`,`phoneNumber`,`category`,`spamType`,`targetType`,`createTime`,`reviewCount`,`isInBlocklist`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DbPhone value) {
                if (value.id == null) stmt.bindNull(1); else stmt.bindLong(1, value.id);
                if (value.phoneNumber == null) stmt.bindNull(2); else stmt.bindString(2, value.phoneNumber);
                if (value.category == null) stmt.bindNull(3); else stmt.bindString(3, value.category);
                if (value.spamType == null) stmt.bindNull(4); else stmt.bindLong(4, value.spamType);
                if (value.targetType == null) stmt.bindNull(5); else stmt.bindLong(5, value.targetType);
                if (value.createTime == null) stmt.bindNull(6); else stmt.bindLong(6, value.createTime);
                if (value.reviewCount == null) stmt.bindNull(7); else stmt.bindLong(7, value.reviewCount);
                // Booleans are stored as 1 or 0, and query turns any nonzero value back into true.
                if (value.isInBlocklist == null) stmt.bindNull(8); else stmt.bindLong(8, value.isInBlocklist ? 1 : 0);
            }
        };
        this.__preparedStmtOfDeleteDuplicatesQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every row with that number in that list, not just one.
                return "DELETE FROM phones WHERE phoneNumber = ? AND targetType = ?";
            }
        };
        this.__preparedStmtOfDeleteAllByTypeQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM phones WHERE targetType = ?";
            }
        };
        this.__preparedStmtOfDeleteByIdQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM phones WHERE id = ?";
            }
        };
    }

    @Override
    public void insertPhoneQuery(DbPhone phone) {
        __db.assertNotSuspendingTransaction();
        // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // insert back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfDbPhone.insert(phone);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteDuplicatesQuery(String phoneNumber, int type) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDuplicatesQuery.acquire();
        // A null number binds NULL, and phoneNumber = NULL never matches in SQL, so nothing is
        // deleted.
        if (phoneNumber == null) _stmt.bindNull(1); else _stmt.bindString(1, phoneNumber);
        _stmt.bindLong(2, type);
        execute(_stmt, __preparedStmtOfDeleteDuplicatesQuery);
    }

    @Override
    public void deleteAllByTypeQuery(int type) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllByTypeQuery.acquire();
        _stmt.bindLong(1, type);
        execute(_stmt, __preparedStmtOfDeleteAllByTypeQuery);
    }

    @Override
    public void deleteByIdQuery(int id) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByIdQuery.acquire();
        _stmt.bindLong(1, id);
        execute(_stmt, __preparedStmtOfDeleteByIdQuery);
    }

    /**
     * Runs a bound delete in a transaction and hands the statement back to its owner.
     */
    private void execute(SupportSQLiteStatement _stmt, SharedSQLiteStatement owner) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released in finally so the statement goes back to its owner even when the delete
            // throws.
            owner.release(_stmt);
        }
    }

    @Override
    public LiveData<DbPhone> getPhone(String phoneNumber, int targetType) {
        final RoomSQLiteQuery _statement = byNumberAndType(phoneNumber, targetType);
        // The callable reruns whenever the phones table is invalidated, so observers get the
        // newest matching row or null.
        return __db.getInvalidationTracker().createLiveData(new String[]{"phones"}, false, new Callable<DbPhone>() {
            @Override
            public DbPhone call() {
                final List<DbPhone> _result = query(_statement);
                // byNumberAndType already limits the result to one row, so the list holds zero or
                // one item.
                return _result.isEmpty() ? null : _result.get(0);
            }

            @Override
            protected void finalize() {
                // The bound query lives as long as this callable and is released only when the
                // callable is collected.
                _statement.release();
            }
        });
    }

    /**
     * Fails with NoSuchElementException when no row matches.
     */
    @Override
    public Single<DbPhone> getPhoneSingle(String phoneNumber, int targetType) {
        final RoomSQLiteQuery _statement = byNumberAndType(phoneNumber, targetType);
        return Single.fromCallable(new Callable<DbPhone>() {
            @Override
            public DbPhone call() {
                final List<DbPhone> _result = query(_statement);
                if (_result.isEmpty()) {
                    // A missing row is an error, not null, because an RxJava Single cannot emit
                    // null.
                    throw new NoSuchElementException("Query returned empty result set: " + _statement.getSql());
                }
                return _result.get(0);
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public LiveData<List<DbPhone>> getAllByType(int type) {
        // Newest first; rows with the same createTime put the higher id first.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM phones WHERE targetType = ? ORDER BY createTime DESC, id DESC", 1);
        _statement.bindLong(1, type);
        return __db.getInvalidationTracker().createLiveData(new String[]{"phones"}, false, new Callable<List<DbPhone>>() {
            @Override
            public List<DbPhone> call() {
                return query(_statement);
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    private static RoomSQLiteQuery byNumberAndType(String phoneNumber, int targetType) {
        // Of several rows for one number and list, only the newest by createTime is returned.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM phones WHERE phoneNumber = ? AND targetType = ? ORDER BY createTime DESC LIMIT 1", 2);
        if (phoneNumber == null) _statement.bindNull(1); else _statement.bindString(1, phoneNumber);
        _statement.bindLong(2, targetType);
        return _statement;
    }

    private List<DbPhone> query(RoomSQLiteQuery _statement) {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Sized to the row count so the list never grows while filling.
            final List<DbPhone> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DbPhone _item = new DbPhone();
                // getInt gives null for a NULL column, so absent values stay null in the nullable
                // fields.
                _item.id = getInt(_cursor, "id");
                _item.phoneNumber = getString(_cursor, "phoneNumber");
                _item.category = getString(_cursor, "category");
                _item.spamType = getInt(_cursor, "spamType");
                _item.targetType = getInt(_cursor, "targetType");
                final int _index = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
                // Read as long: millisecond timestamps such as those fromPhone stores, around
                // 1.7e12, exceed the int maximum of about 2.1e9.
                _item.createTime = _cursor.isNull(_index) ? null : _cursor.getLong(_index);
                _item.reviewCount = getInt(_cursor, "reviewCount");
                final Integer _tmp = getInt(_cursor, "isInBlocklist");
                // NULL stays null, 0 becomes false, any other value becomes true.
                _item.isInBlocklist = _tmp == null ? null : _tmp != 0;
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed even if mapping a row throws.
            _cursor.close();
        }
    }

    private static Integer getInt(Cursor _cursor, String column) {
        // Throws if the column is missing from the result, rather than reading a wrong index.
        final int _index = CursorUtil.getColumnIndexOrThrow(_cursor, column);
        return _cursor.isNull(_index) ? null : _cursor.getInt(_index);
    }

    private static String getString(Cursor _cursor, String column) {
        final int _index = CursorUtil.getColumnIndexOrThrow(_cursor, column);
        return _cursor.isNull(_index) ? null : _cursor.getString(_index);
    }

    public static List<Class<?>> getRequiredConverters() {
        // None of the columns need a type converter.
        return Collections.emptyList();
    }
}
