// Stand-in for the transport runtime: a statement to execute. Its calls are not supported unless an
// implementation overrides them.
package sqlite;

public interface SqlStatement {
    default long executeInsert() { throw new UnsupportedOperationException(); }
    default int executeUpdateDelete() { throw new UnsupportedOperationException(); }
}
