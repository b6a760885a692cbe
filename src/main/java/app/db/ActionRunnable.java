/*
 * Holds several unrelated callbacks in one class; the kind chosen at construction and two captured
 * objects decide what each interface method does. The main database path loads a batch of stored
 * events for a context, tops the batch up with events of the other priorities, then reads their
 * metadata rows in one query and rebuilds each event with its metadata attached. Other paths run
 * one SQL statement with arguments, load or fail a batch through an uploader's event store, or
 * react to a call lookup by rejecting the call or showing a floating info window.
 */
package app.db;

import android.database.sqlite.SQLiteDatabase;
import android.telecom.Call;
import android.telecom.CallScreeningService;

import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.Set;

import function.Mapper;
import model.CallInfo;
import persistence.SqlEventStore;
import persistence.StoredEvent;
import persistence.StoredEventValue;
import io.reactivex.rxjava3.functions.Action;
import app.repository.Result;
import runtime.EventContext;
import runtime.RuntimeEvent;
import scheduling.EventUploader;
import spam.blocker.app.presentation.android.spam_call_detection.SpamCallDetectionService;
import spam.blocker.app.presentation.ui.search_result.SearchResultFragment;
import spam.blocker.app.presentation.views.floating_call_info.FloatingCallInfoWindow;
import sqlite.SqlDatabase;
import synchronization.Guard;
import transport.EventPriority;

/**
 * The meaning of first and second depends on both the method called and kind; pairing the wrong
 * objects with a kind fails with a ClassCastException at the cast.
 */
public final class ActionRunnable implements Mapper, Guard.CriticalSection, SqlEventStore.Function, Observer, Action {
    public final Object first;
    public final Object second;
    // Selects which of the bundled callbacks this instance performs.
    public final int kind;

    public ActionRunnable(final Object first, final Object second, final int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public final Object apply(Object obj) {
        switch (this.kind) {
            default: {
                final SqlEventStore store = (SqlEventStore) this.first;
                final EventContext context = (EventContext) this.second;
                final SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) obj;
                // Loads events for the context itself first, passing the configured batch size as
                // the limit.
                final List<StoredEvent> events = store.loadEvents(sqLiteDatabase, context, store.config.getLoadBatchSize());
                // Fill the rest of the batch with events of the other priorities.
                final EventPriority[] values = EventPriority.values();
                final int length = values.length;
                int i = 0;
                // Visits every other priority in enum order and asks each only for the room still
                // left; with a batch size of 100 and 60 events loaded, the next priority is asked
                // for 40, and the loop stops once the batch is full.
                while (i < length) {
                    final EventPriority priority = values[i];
                    if (priority != context.getPriority()) {
                        final int n = store.config.getLoadBatchSize() - events.size();
                        if (n <= 0) {
                            break;
                        }
                        events.addAll(store.loadEvents(sqLiteDatabase, context.withPriority(priority), n));
                    }
                    ++i;
                }
                final HashMap<Long, Set<SqlEventStore.Metadata>> map = new HashMap<Long, Set<SqlEventStore.Metadata>>();
                // Builds the id filter by hand from the event ids, so ids 3 and 7 give event_id IN
                // (3,7).
                final StringBuilder sb = new StringBuilder("event_id IN (");
                for (int j = 0; j < events.size(); ++j) {
                    sb.append(events.get(j).getId());
                    if (j < events.size() - 1) {
                        sb.append(',');
                    }
                }
                sb.append(')');
                // The kind 6 CallbackHandler reads each metadata row into map, keyed by event id,
                // before the events are rebuilt below.
                SqlEventStore.tryWithCursor(sqLiteDatabase.query("event_metadata", new String[]{"event_id", "name", "value"}, sb.toString(), null, null, null, null), new CallbackHandler(map, 6));
                final ListIterator<StoredEvent> listIterator = events.listIterator();
                while (listIterator.hasNext()) {
                    final StoredEvent event = listIterator.next();
                    // Events with no metadata rows are left untouched; the others are replaced in
                    // place by a copy whose event carries every key and value found.
                    if (map.containsKey(event.getId())) {
                        final RuntimeEvent.Builder builder = event.getEvent().toBuilder();
                        for (final SqlEventStore.Metadata metadata : map.get(event.getId())) {
                            builder.addMetadata(metadata.key, metadata.value);
                        }
                        listIterator.set(new StoredEventValue(event.getId(), event.getContext(), builder.build()));
                    }
                }
                return events;
            }
            // first is the SQL text and second its argument array.
            case 0: {
                ((SqlDatabase)obj).execSqlWithArgs((String)this.first, (Object[])this.second);
                return null;
            }
        }
    }

    /**
     * Kind 1 returns the next batch for the context in second; every other kind records a failure
     * for the events in second and returns null.
     */
    public final Object execute() {
        switch (this.kind) {
            default: {
                final EventUploader uploader = (EventUploader)this.first;
                final Iterable events = (Iterable)this.second;
                uploader.eventStore.recordFailure(events);
                return null;
            }
            case 1: {
                final EventUploader uploader = (EventUploader)this.first;
                final EventContext context = (EventContext)this.second;
                return uploader.eventStore.loadBatch(context);
            }
        }
    }

    public final void onChanged(final Object o) {
        final SpamCallDetectionService spamCallDetectionService = (SpamCallDetectionService)this.first;
        final Call.Details callDetails = (Call.Details)this.second;
        final Result result = (Result)o;
        Objects.requireNonNull(spamCallDetectionService);
        // Only status 2 with data reacts; any other status or missing data leaves the call
        // untouched here.
        if (result.status == 2 && result.data != null) {
            if (((CallInfo)result.data).autoReject) {
                spamCallDetectionService.reportEvent("incoming_call_auto_reject");
                // A call marked for auto reject is both disallowed and rejected, after the reject
                // event is reported.
                spamCallDetectionService.respondToCall(callDetails, new CallScreeningService.CallResponse.Builder().setDisallowCall(true).setRejectCall(true).build());
            } else {
                // Otherwise the info window is kept on the service's field and shown over the
                // incoming call.
                spamCallDetectionService.reportEvent("incoming_call_floating_show");
                (spamCallDetectionService.floatingCallInfoWindow = new FloatingCallInfoWindow(spamCallDetectionService.getApplicationContext(), (CallInfo)result.data)).show();
            }
        }
    }

    /**
     * Passes the captured search result to the fragment's handler regardless of kind.
     */
    public final void run() {
        SearchResultFragment.handleSearchResult((SearchResultFragment)this.first, (Result)this.second);
    }
}
