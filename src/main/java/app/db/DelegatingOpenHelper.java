package app.db;

import sqlite.SqlOpenHelper;

/**
 * An open helper that wraps another one and hands it out.
 */
public interface DelegatingOpenHelper {
    public SqlOpenHelper getDelegate();
}
