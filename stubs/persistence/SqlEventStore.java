// Stand-in for the transport runtime: its SQLite event store; only the members the app.db callbacks
// call. tryWithCursor applies the function to the cursor and closes the cursor.
package persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import metrics.DroppedEvent;
import runtime.EventContext;

public abstract class SqlEventStore {
    public EventStoreConfig config;

    public abstract List<StoredEvent> loadEvents(SQLiteDatabase db, EventContext context, int max);

    public abstract void recordDropped(long count, DroppedEvent.Reason reason, String source);

    public static Object tryWithCursor(Cursor cursor, Function function) {
        try {
            return function.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    public interface Function {
        Object apply(Object o);
    }

    public static final class Metadata {
        public final String key;
        public final String value;

        public Metadata(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
