/*
 * Collects small callbacks that each act on a single target object, with kind choosing the branch
 * inside each interface method. The database branches run a bare SQL string, group metadata cursor
 * rows into a caller-supplied map, or turn rows of count and source into dropped-event records.
 * The critical-section branches clean up, reset or load metrics, or reschedule work for every
 * active context. The observer branches hand loaded data to fragments or show a report outcome as
 * a top alert, and the remaining methods forward to library helpers.
 */
package app.db;

import android.database.Cursor;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.AnalyticsDeferredProxy;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import analytics.EventLogger;
import function.Mapper;
import metrics.DroppedEvent;
import persistence.EventStore;
import persistence.MetricsStore;
import persistence.SqlEventStore;
import app.repository.Result;
import runtime.EventContext;
import scheduling.EventUploader;
import scheduling.PendingWorkScheduler;
import spam.blocker.app.R;
import spam.blocker.app.presentation.ui._base.BaseFragment;
import spam.blocker.app.presentation.ui.blocklist.BlocklistFragment;
import spam.blocker.app.presentation.ui.home.HomeFragment;
import spam.blocker.app.presentation.ui.search_result.SearchResultFragment;
import spam.blocker.app.presentation.ui.settings.SettingsFragment;
import spam.blocker.app.presentation.views.top_alert.TopAlert;
import sqlite.SqlDatabase;
import synchronization.Guard;

public final class CallbackHandler implements Mapper, Guard.CriticalSection, SqlEventStore.Function,
        Deferred.DeferredHandler, Continuation, ActivityResultCallback,
        Observer {
    // Selects which of the bundled callbacks this instance performs.
    public final int kind;
    public final Object target;

    public CallbackHandler(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0: {
                ((SqlDatabase) obj).execSql((String) this.target);
                return null;
            }
            case 6: {
                // Groups the metadata rows by event id.
                final Map<Long, Set<SqlEventStore.Metadata>> map = (Map<Long, Set<SqlEventStore.Metadata>>) this.target;
                final Cursor cursor = (Cursor) obj;
                while (cursor.moveToNext()) {
                    // Columns follow the query built in ActionRunnable: 0 is event_id, 1 the name
                    // and 2 the value.
                    final long eventId = cursor.getLong(0);
                    Set<SqlEventStore.Metadata> set = map.get(eventId);
                    // The first row seen for an id creates its set, so later rows with the same id
                    // join that set.
                    if (set == null) {
                        set = new HashSet<>();
                        map.put(eventId, set);
                    }
                    set.add(new SqlEventStore.Metadata(cursor.getString(1), cursor.getString(2)));
                }
                return null;
            }
            // Each row is a count in column 0 and a source in column 1, and becomes one
            // dropped-event record with reason MAX_RETRIES_REACHED.
            default: {
                final SqlEventStore store = (SqlEventStore) this.target;
                final Cursor cursor = (Cursor) obj;
                while (cursor.moveToNext()) {
                    final int count = cursor.getInt(0);
                    final String source = cursor.getString(1);
                    store.recordDropped(count, DroppedEvent.Reason.MAX_RETRIES_REACHED, source);
                }
                return null;
            }
        }
    }

    public final Object execute() {
        switch (this.kind) {
            // Kinds 2 and 4 return what the store call yields; kind 3 and the default return null.
            case 2:
                return ((EventStore) this.target).cleanUp();
            case 3:
                ((EventUploader) this.target).metricsStore.resetMetrics();
                return null;
            case 4:
                return ((MetricsStore) this.target).loadMetrics();
            default: {
                final PendingWorkScheduler workScheduler = (PendingWorkScheduler) this.target;
                // One schedule call per context that the store reports as active; no active
                // contexts means nothing is scheduled.
                for (final EventContext context : workScheduler.store.loadActiveContexts()) {
                    workScheduler.scheduler.schedule(context, 1);
                }
                return null;
            }
        }
    }

    /**
     * Passes the permission result map from the activity result launcher to the fragment.
     */
    public final void onActivityResult(final Object o) {
        BaseFragment.onPermissionsResult((BaseFragment) this.target, (Map) o);
    }

    public final void onChanged(final Object o) {
        switch (this.kind) {
            case 11:
                BlocklistFragment.onBlocklistLoaded((BlocklistFragment) this.target, (Result) o);
                break;
            case 12:
                HomeFragment.onDataLoaded((HomeFragment) this.target, (Result) o);
                break;
            case 13: {
                final SearchResultFragment.ReportCallback callback = (SearchResultFragment.ReportCallback) this.target;
                final Result result = (Result) o;
                final int status = result.status;
                // Status 2 logs the report and shows a success alert, status 4 shows the result's
                // message as an error, and any other status shows nothing.
                if (status == 2) {
                    EventLogger.logEvent("phone_reported");
                    TopAlert.showSuccess(callback.fragment.getActivity(),
                            callback.fragment.getString(R.string.dialog_report_phone_reported));
                } else if (status == 4) {
                    TopAlert.showError(callback.fragment.getActivity(), result.message);
                }
                break;
            }
            default: {
                // Any other kind redraws the block mode view from the view model's current block
                // mode and target spam type.
                final SettingsFragment.BlockModeCallback.PermissionCallback callback =
                        (SettingsFragment.BlockModeCallback.PermissionCallback) this.target;
                callback.blockModeCallback.fragment.mCallBlockModeView.setBlockMode(callback.blockModeCallback.fragment.mViewModel.getBlockMode(),
                        callback.blockModeCallback.fragment.mViewModel.getTargetSpamType());
                break;
            }
        }
    }

    /**
     * Forwards the provider, once available, to the analytics proxy in target.
     */
    public final void handle(final Provider provider) {
        AnalyticsDeferredProxy.a((AnalyticsDeferredProxy) this.target, provider);
    }


    /**
     * Hands the task to the library helper together with the latch held in target.
     */
    public final Object then(final Task task) {
        return Utils.c((CountDownLatch) this.target, task);
    }
}
