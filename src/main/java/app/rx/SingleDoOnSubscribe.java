/*
 * Wraps a Single so that a consumer sees the upstream Disposable at subscription time, before the
 * downstream observer does; values and errors then pass through unchanged. If the consumer throws,
 * the subscription is cancelled and the downstream receives that error instead.
 */
package app.rx;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;

import io.reactivex.rxjava3.functions.Consumer;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.internal.disposables.EmptyDisposable;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import io.reactivex.rxjava3.exceptions.Exceptions;

public final class SingleDoOnSubscribe<T> extends Single<T> {

    public final Single source;
    public final Consumer<? super Disposable> onSubscribe;

    public SingleDoOnSubscribe(Single source, Consumer<? super Disposable> onSubscribe) {
        this.source = source;
        this.onSubscribe = onSubscribe;
    }

    @Override
    public final void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(new DoOnSubscribeObserver<T>(observer, onSubscribe));
    }

    public static final class DoOnSubscribeObserver<T> implements SingleObserver<T> {

        public final SingleObserver<? super T> downstream;

        public final Consumer<? super Disposable> onSubscribe;

        public boolean done;

        public DoOnSubscribeObserver(SingleObserver<? super T> actual, Consumer<? super Disposable> onSubscribe) {
            this.downstream = actual;
            this.onSubscribe = onSubscribe;
        }

        @Override
        public final void onSubscribe(Disposable d) {
            try {
                onSubscribe.accept(d);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                // Fatal errors are rethrown first. Otherwise done blocks any signal the source
                // still sends, the upstream is disposed, and the downstream still gets
                // onSubscribe, with an empty Disposable, before onError, as the observer protocol
                // requires.
                done = true;
                d.dispose();
                downstream.onSubscribe(EmptyDisposable.INSTANCE);
                downstream.onError(e);
                return;
            }
            downstream.onSubscribe(d);
        }

        @Override
        public final void onSuccess(T value) {
            if (done) {
                return;
            }
            downstream.onSuccess(value);
        }

        @Override
        public final void onError(Throwable e) {
            // After a failed onSubscribe, a later error has no observer left and goes to the
            // global RxJava handler, while a later value is simply dropped.
            if (done) {
                RxJavaPlugins.onError(e);
                return;
            }
            downstream.onError(e);
        }
    }
}
