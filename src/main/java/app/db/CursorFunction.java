/*
 * Stateless callbacks over cursors, statements and databases, shared as constants, with kind
 * choosing the behaviour of apply. Kinds 6, 7 and 8 fall to the default branch, so apply on those
 * constants just advances a cursor; extract and then ignore kind and forward to library helpers.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.messaging.FcmBroadcastProcessor;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import function.Mapper;
import persistence.SqlEventStore;
import sqlite.SqlDatabase;
import sqlite.SqlStatement;

public final class CursorFunction implements Mapper, SqlEventStore.Function, LibraryVersionComponent.VersionExtractor, Continuation {
    public static final CursorFunction NULL_RESULT;
    public static final CursorFunction ROW_COUNT_CHECK;
    public static final CursorFunction ROW_ID_MAPPER;
    public static final CursorFunction HAS_ROWS_CHECK;
    public static final CursorFunction MOVE_NEXT_CHECK;
    public static final CursorFunction TASK_CONTINUATION;
    public static final CursorFunction TASK_CONTINUATION_ALT;
    // Selects which of the bundled callbacks this instance performs.
    public final int kind;

    public CursorFunction(final int kind) {
        this.kind = kind;
    }

    public final Object apply(Object obj) {
        switch (this.kind) {
            default: {
                return ((Cursor)obj).moveToNext();
            }
            case 5: {
                final Cursor cursor = (Cursor)obj;
                // True when the cursor holds at least one row, without moving it.
                return cursor.getCount() > 0;
            }
            case 4: {
                final Cursor cursor = (Cursor)obj;
                // Reads column 0 of the first row as a Long, or returns null when the cursor has
                // no rows.
                return cursor.moveToNext() ? Long.valueOf(cursor.getLong(0)) : null;
            }
            case 2: {
                // Returns the number of rows the statement changed.
                return ((SqlStatement)obj).executeUpdateDelete();
            }
            case 1: {
                return null;
            }
            case 0: {
                // Kind 0 has no named constant here; it reports whether the database uses
                // write-ahead logging.
                return ((SqlDatabase)obj).isWriteAheadLoggingEnabled();
            }
        }
    }

    public final String extract(final Object o) {
        return FirebaseCommonRegistrar.c((Context)o);
    }

    /**
     * Same for every instance: the task goes to the messaging helper.
     */
    public final Object then(final Task task) {
        return FcmBroadcastProcessor.b(task);
    }

    static {
        NULL_RESULT = new CursorFunction(1);
        ROW_COUNT_CHECK = new CursorFunction(2);
        ROW_ID_MAPPER = new CursorFunction(4);
        HAS_ROWS_CHECK = new CursorFunction(5);
        MOVE_NEXT_CHECK = new CursorFunction(6);
        TASK_CONTINUATION = new CursorFunction(7);
        TASK_CONTINUATION_ALT = new CursorFunction(8);
    }
}
