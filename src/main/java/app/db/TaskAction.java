/*
 * Callbacks holding two captured objects, where the interface method and kind decide their roles.
 * apply compiles the SQL from a QueryArgs, binds each argument by its runtime type, and hands the
 * statement to a second Mapper that runs it and produces the result. The other methods check an
 * uploader's store for pending events, forward task completions to messaging helpers, and pass
 * phone, search and unblock results to the fragment or DAO.
 */
package app.db;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Observer;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.EnhancedIntentService;
import com.google.firebase.messaging.FcmBroadcastProcessor;

import function.Mapper;
import model.CallInfo;
import io.reactivex.rxjava3.functions.Action;
import app.repository.Result;
import runtime.EventContext;
import scheduling.EventUploader;
import spam.blocker.app.data.database.PhoneDao;
import spam.blocker.app.data.database.entities.DbPhone;
import spam.blocker.app.presentation.ui.search_result.SearchResultFragment;
import sqlite.SqlDatabase;
import sqlite.SqlProgram;
import synchronization.Guard;

public final class TaskAction implements Mapper, Guard.CriticalSection, OnCompleteListener, Continuation, Action, Observer {
    public final Object first;
    public final Object second;
    // Selects which of the bundled callbacks this instance performs.
    public final int kind;

    public TaskAction(final Object first, final Object second, final int kind) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

    public final Object apply(final Object o) {
        final TransactionDatabase.QueryArgs args = (TransactionDatabase.QueryArgs) this.first;
        final Mapper mapper = (Mapper) this.second;
        final SqlProgram statement = ((SqlDatabase) o).compileStatement(args.sql);
        int i = 0;
        Object value = null;
        // Bind positions are 1-based.
        for (int size = args.bindArgs.size(), j = 0; j < size; j = i) {
            i = j + 1;
            value = args.bindArgs.get(j);
            if (value == null) {
                statement.bindNull(i);
            } else if (value instanceof Long) {
                statement.bindLong(i, (long) value);
            } else if (value instanceof Double) {
                statement.bindDouble(i, (double) value);
            } else if (value instanceof String) {
                statement.bindString(i, (String) value);
            } else if (value instanceof byte[]) {
                statement.bindBlob(i, (byte[]) value);
            }
        }
        // The statement is only compiled and bound here; executing it and shaping the result is
        // left to the mapper in second.
        return mapper.apply(statement);
    }

    public final Object execute() {
        final EventUploader uploader = (EventUploader)this.first;
        final EventContext context = (EventContext)this.second;
        // first must be the uploader and second the context to check.
        return uploader.eventStore.hasPendingEvents(context);
    }

    public final void onComplete(final Task task) {
        EnhancedIntentService.a((EnhancedIntentService)this.first, (Intent)this.second, task);
    }

    @Override
    public final void onChanged(final Object o) {
        // Passes the captured call info together with the observed result.
        SearchResultFragment.onUnblockPhoneResult((SearchResultFragment) this.first,
                ((CallInfo)this.second), (Result)o);
    }

    @Override
    public final Object then(final Task task) {
        return FcmBroadcastProcessor.d((Context)this.first, (Intent)this.second, task);
    }

    @Override
    public final void run() {
        // Kind 4 inserts the phone through the DAO; every other kind treats second as a Result for
        // the fragment.
        switch (this.kind) {
            case 4:
                PhoneDao.callInsertPhone((PhoneDao)this.first, (DbPhone)this.second);
                break;
            default:
                SearchResultFragment.onPhoneInfoLoaded((SearchResultFragment)this.first,
                        (Result) this.second);
        }
    }
}
