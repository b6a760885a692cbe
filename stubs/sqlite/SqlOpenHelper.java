// Stand-in for the transport runtime: its database open helper.
package sqlite;

public interface SqlOpenHelper {
    String getDatabaseName();

    void setWriteAheadLoggingEnabled(boolean enabled);

    SqlDatabase getConnection();

    void close();
}
