/*
 * Stateless callbacks shared as constants, where kind picks the branch in apply and extract. The
 * database branches check integrity, run an insert, read a single long, or list every transport
 * context that still has events by joining contexts to events and mapping the rows with
 * MappingFunction.CURSOR_TO_EVENTS; the others serialize a messaging extension or crash report.
 * then forwards a task to a library helper for every kind.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender;
import com.google.firebase.messaging.FcmBroadcastProcessor;
import com.google.firebase.messaging.reporting.MessagingClientEventExtension;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import function.Mapper;
import persistence.SqlEventStore;
import sqlite.SqlDatabase;
import sqlite.SqlStatement;
import transport.PayloadTransformer;

public final class QueryFunction implements Mapper, SqlEventStore.Function, LibraryVersionComponent.VersionExtractor, PayloadTransformer, Continuation
{
    public static final QueryFunction ROW_STATEMENT_MAPPER;
    public static final QueryFunction CONTEXT_NAME_MAPPER;
    public static final QueryFunction CONTEXT_PRIORITY_MAPPER;
    public static final QueryFunction EVENT_PAYLOAD_MAPPER;
    public static final QueryFunction LOG_CONTEXT_MAPPER;
    public static final QueryFunction CONTEXT_REPORT_MAPPER;
    public static final QueryFunction TASK_CONTINUATION;
    public static final QueryFunction CRASH_REPORT_MAPPER;
    public static final QueryFunction EVENT_EXTENSION_MAPPER;
    // Selects which of the bundled callbacks this instance performs.
    public final int kind;
    
    public QueryFunction(final int kind) {
        this.kind = kind;
    }
    
    public final Object apply(Object o) {
        switch (this.kind) {
            // Kinds 4, 5 and 7 land here and serialize the extension just like kind 8.
            default: {
                return ((MessagingClientEventExtension)o).toByteArray();
            }
            case 8: {
                return ((MessagingClientEventExtension)o).toByteArray();
            }
            case 6: {
                return DataTransportCrashlyticsReportSender.a((CrashlyticsReport)o);
            }
            case 3: {
                final Cursor cursor = (Cursor)o;
                // Reads column 0 of the first row, or 0 when there are no rows.
                return cursor.moveToNext() ? cursor.getLong(0) : 0L;
            }
            case 2: {
                final SQLiteDatabase sqLiteDatabase = (SQLiteDatabase)o;
                // DISTINCT keeps one row per context even when it has many events; contexts with
                // no events are left out by the join.
                return SqlEventStore.tryWithCursor(sqLiteDatabase.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                        new String[0]), MappingFunction.CURSOR_TO_EVENTS);
            }
            case 1: {
                return ((SqlStatement)o).executeInsert();
            }
            case 0: {
                return ((SqlDatabase)o).isDatabaseIntegrityOk();
            }
        }
    }
    
    public final String extract(final Object o) {
        switch (this.kind) {
            // Kind 4 uses one helper and every other kind the other; both take a Context.
            default: {
                return FirebaseCommonRegistrar.a((Context)o);
            }
            case 4: {
                return FirebaseCommonRegistrar.b((Context)o);
            }
        }
    }
    
    /**
     * Forwards the task to a messaging helper whatever the kind.
     */
    public final Object then(final Task task) {
        return FcmBroadcastProcessor.c(task);
    }
    
    static {
        ROW_STATEMENT_MAPPER = new QueryFunction(0);
        CONTEXT_NAME_MAPPER = new QueryFunction(1);
        CONTEXT_PRIORITY_MAPPER = new QueryFunction(2);
        EVENT_PAYLOAD_MAPPER = new QueryFunction(3);
        LOG_CONTEXT_MAPPER = new QueryFunction(4);
        CONTEXT_REPORT_MAPPER = new QueryFunction(5);
        TASK_CONTINUATION = new QueryFunction(6);
        CRASH_REPORT_MAPPER = new QueryFunction(7);
        EVENT_EXTENSION_MAPPER = new QueryFunction(8);
    }
}
