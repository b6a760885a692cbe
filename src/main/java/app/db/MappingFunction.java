/*
 * Stateless callbacks, shared as constants, whose kind picks what apply does with a database,
 * cursor or error. Kind 5 turns rows of the context query in QueryFunction into built event
 * contexts; kinds 3 and 4 turn a timeout cause into a GuardException; kinds 2, 6 and 7 share the
 * default branch, which joins every row's blob into one array. extract and onError ignore kind.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.util.Base64;

import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import java.util.ArrayList;

import function.Mapper;
import persistence.SqlEventStore;
import priority.PriorityMapping;
import runtime.EventContext;
import runtime.EventContextValue;
import sqlite.SqlDatabase;
import synchronization.GuardException;
import transport.EventPriority;
import transport.ScheduleCallback;

public final class MappingFunction implements Mapper, ScheduleCallback, SqlEventStore.Function, LibraryVersionComponent.VersionExtractor {
    public static final MappingFunction STATEMENT_TO_TRANSACTION = new MappingFunction(0);
    public static final MappingFunction STATEMENT_TO_RESULT;
    public static final MappingFunction TWO_ARG_MAPPER;
    public static final MappingFunction OPEN_TIMEOUT_HANDLER;
    public static final MappingFunction LOCK_TIMEOUT_HANDLER;
    public static final MappingFunction CURSOR_TO_EVENTS;
    public static final MappingFunction CURSOR_TO_BLOB;
    public static final MappingFunction CURSOR_BLOB_CONCAT;
    // Selects which of the bundled callbacks this instance performs.
    public final int kind;

    public MappingFunction(final int kind) {
        this.kind = kind;
    }

    public final Object apply(Object obj) {
        switch (this.kind) {
            default: {
                // Concatenates the blob of every row into one byte array.
                final Cursor cursor = (Cursor)obj;
                final ArrayList<byte[]> chunks = new ArrayList<>();
                int total = 0;
                // Two passes: first gather the chunks and sum their lengths, then copy them in row
                // order; blobs of 3 and 5 bytes give an 8-byte result with the second starting at
                // offset 3. An empty cursor yields a zero-length array.
                while (cursor.moveToNext()) {
                    final byte[] blob = cursor.getBlob(0);
                    chunks.add(blob);
                    total += blob.length;
                }
                final byte[] result = new byte[total];
                int offset = 0;
                for (int index = 0; index < chunks.size(); index++) {
                    final byte[] chunk = chunks.get(index);
                    System.arraycopy(chunk, 0, result, offset, chunk.length);
                    offset += chunk.length;
                }
                return result;
            }
            case 5: {
                final Cursor cursor = (Cursor)obj;
                final ArrayList<Object> contexts = new ArrayList<>();
                // Column 0, the context id, is not read; columns 1 to 3 give backend name,
                // priority and extras.
                while (cursor.moveToNext()) {
                    final EventContext.Builder builder = EventContext.builder();
                    builder.setBackendName(cursor.getString(1));
                    // The stored integer is turned back into an EventPriority before it is set on
                    // the builder.
                    final EventPriority priority = PriorityMapping.fromValue(cursor.getInt(2));
                    // The cast reaches the builder's fields directly, so priority and extras are
                    // assigned without setters.
                    final EventContextValue.Builder valueBuilder = (EventContextValue.Builder)builder;
                    valueBuilder.priority = priority;
                    final String extras = cursor.getString(3);
                    // A NULL extras column stays null instead of being decoded.
                    valueBuilder.extras = extras == null ? null : Base64.decode(extras, Base64.DEFAULT);
                    contexts.add(valueBuilder.build());
                }
                return contexts;
            }
            case 4: {
                // Kinds 3 and 4 never return; they always throw, wrapping the timeout cause.
                final Throwable cause = (Throwable)obj;
                throw new GuardException("Timed out while trying to acquire the lock.", cause);
            }
            case 3: {
                final Throwable cause = (Throwable)obj;
                throw new GuardException("Timed out while trying to open db.", cause);
            }
            case 1:
                return ((SqlDatabase)obj).getAttachedDbs();
            case 0:
                return ((SqlDatabase)obj).isReadOnly();
        }
    }

    /**
     * Forwards the context to a library helper; kind plays no part.
     */
    public final String extract(final Object o) {
        return FirebaseCommonRegistrar.d((Context)o);
    }

    /**
     * Errors reported through this callback are ignored.
     */
    public final void onError(final Exception ex) {
    }

    static {
        STATEMENT_TO_RESULT = new MappingFunction(1);
        TWO_ARG_MAPPER = new MappingFunction(2);
        OPEN_TIMEOUT_HANDLER = new MappingFunction(3);
        LOCK_TIMEOUT_HANDLER = new MappingFunction(4);
        CURSOR_TO_EVENTS = new MappingFunction(5);
        CURSOR_TO_BLOB = new MappingFunction(6);
        CURSOR_BLOB_CONCAT = new MappingFunction(7);
    }
}
