/*
 * Subscribes to a source Single on a given Scheduler instead of the caller's thread, then passes
 * its success or error straight to the observer on whichever thread the source signals. The
 * observer holds two handles, the upstream subscription in its own reference and the scheduled
 * task in task, and disposing it cancels both.
 */
package app.rx;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.disposables.SequentialDisposable;

public final class SingleSubscribeOn<T> extends Single<T> {
    public final Single source;
    public final Scheduler scheduler;

    public SingleSubscribeOn(Single source, Scheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    public final void subscribeActual(final SingleObserver<? super T> observer) {

        final SubscribeOnObserver<T> parent = new SubscribeOnObserver<T>(observer, source);

        // The downstream gets its Disposable before scheduling, so it can cancel even before the
        // source is subscribed.
        observer.onSubscribe(parent);

        Disposable f = scheduler.scheduleDirect(parent);

        // If the parent was disposed before scheduleDirect returned, task is already disposed and
        // replace disposes f at once, which cancels the scheduled subscribe.
        DisposableHelper.replace(parent.task, f);
    }

    public static final class SubscribeOnObserver<T> extends AtomicReference<Disposable> implements SingleObserver<T>, Disposable, Runnable {

        public final SingleObserver<? super T> downstream;

        public final Single source;

        public final SequentialDisposable task;

        public SubscribeOnObserver(SingleObserver<? super T> actual, Single source) {
            this.downstream = actual;
            this.source = source;
            this.task = new SequentialDisposable();
        }

        @Override
        public final void onSubscribe(Disposable d) {
            // setOnce keeps the upstream Disposable so that dispose can reach it. If dispose came
            // first, the reference already holds DISPOSED and d is disposed at once.
            DisposableHelper.setOnce(this, d);
        }

        @Override
        public final void onSuccess(T value) {
            downstream.onSuccess(value);
        }

        @Override
        public final void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public final void dispose() {
            DisposableHelper.dispose(this);
            DisposableHelper.dispose(task);
        }

        @Override
        public final boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public final void run() {
            source.subscribe(this);
        }
    }
}
