/*
 * Wraps a SqlOpenHelper delegate, forwarding the name, delegate and write-ahead setting to it,
 * while getConnection always throws and close goes to the fallback stub, whose own close also
 * throws. QueryArgs carries the SQL text and bind values read by TaskAction.apply.
 */
package app.db;

import java.util.ArrayList;

import sqlite.SqlDatabase;
import sqlite.SqlOpenHelper;
import sqlite.SqlStatement;

public final class TransactionDatabase
        implements SqlOpenHelper, DelegatingOpenHelper {
    public SqlOpenHelper delegate;
    public StubDatabase fallback;

    @Override
    public final SqlOpenHelper getDelegate() {
        return TransactionDatabase.this.delegate;
    }

    @Override
    public final String getDatabaseName() {
        return TransactionDatabase.this.delegate.getDatabaseName();
    }

    @Override
    public final void setWriteAheadLoggingEnabled(final boolean b) {
        TransactionDatabase.this.delegate.setWriteAheadLoggingEnabled(
                b);
    }

    @Override
    public final SqlDatabase getConnection() {
        // Not supported: always fails with a NullPointerException.
        throw null;
    }

    @Override
    public final void close() {
        // close is routed to the fallback, not to the delegate.
        TransactionDatabase.this.fallback.close();
    }

    public static final class StubDatabase implements SqlDatabase {
        @Override
        public final void close() {
            // Not supported: always fails with a NullPointerException.
            throw null;
        }
    }

    public static final class QueryArgs implements SqlStatement {
        /**
         * Values are bound in list order starting at position 1.
         */
        public ArrayList<Object> bindArgs;
        public String sql;
    }
}
