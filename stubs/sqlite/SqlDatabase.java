// Stand-in for the transport runtime: its database handle. Only close must be implemented; the
// other calls are not supported unless an implementation overrides them.
package sqlite;

import java.util.List;

public interface SqlDatabase {
    void close();

    default void execSql(String sql) { throw new UnsupportedOperationException(); }
    default void execSqlWithArgs(String sql, Object[] args) {
        throw new UnsupportedOperationException();
    }
    default SqlProgram compileStatement(String sql) { throw new UnsupportedOperationException(); }
    default List<?> getAttachedDbs() { throw new UnsupportedOperationException(); }
    default boolean isReadOnly() { throw new UnsupportedOperationException(); }
    default boolean isWriteAheadLoggingEnabled() { throw new UnsupportedOperationException(); }
    default boolean isDatabaseIntegrityOk() { throw new UnsupportedOperationException(); }
}
