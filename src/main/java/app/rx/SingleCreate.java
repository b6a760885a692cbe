/*
 * Builds a Single from a callback that receives an emitter, runs the callback on subscription and
 * ensures the observer sees at most one terminal signal. The emitter is an AtomicReference to the
 * resource the callback registers, and swapping in DISPOSED marks it finished. Later signals or a
 * dispose then find it terminated, so nothing is released twice, and errors after that point go to
 * the global RxJava handler.
 */
package app.rx;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.exceptions.Exceptions;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Cancellable;
import io.reactivex.rxjava3.internal.disposables.CancellableDisposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public final class SingleCreate<T> extends Single<T> {
    public final SingleOnSubscribe<T> source;

    public SingleCreate(SingleOnSubscribe<T> source) {
        this.source = source;
    }

    @Override
    public final void subscribeActual(SingleObserver<? super T> observer) {
        CreateEmitter<T> parent = new CreateEmitter<T>(observer);
        // The observer gets the emitter before the callback runs, so it can dispose it, and any
        // resource set later, before a value arrives.
        observer.onSubscribe(parent);

        try {
            source.subscribe(parent);
        } catch (Throwable ex) {
            // Fatal errors are rethrown. Others become the error signal, or go to the global
            // handler if the emitter has already finished, e.g. when the callback called onSuccess
            // and then threw.
            Exceptions.throwIfFatal(ex);
            if (!parent.tryOnError(ex)) {
                RxJavaPlugins.onError(ex);
            }
        }
    }

    public static final class CreateEmitter<T> extends AtomicReference<Disposable>
            implements SingleEmitter<T>, Disposable {

        public final SingleObserver<? super T> downstream;

        public CreateEmitter(SingleObserver<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public final void onSuccess(T value) {
            // Like tryOnError, only the first terminal signal reaches downstream.
            if (get() != DisposableHelper.DISPOSED) {
                // The atomic swap settles a race between terminal calls, because only the caller
                // that sees a non-DISPOSED old value delivers. For example, onSuccess(1) followed
                // by onError(e) delivers 1, and e reaches RxJavaPlugins.onError.
                Disposable d = getAndSet(DisposableHelper.DISPOSED);
                if (d != DisposableHelper.DISPOSED) {
                    try {
                        downstream.onSuccess(value);
                    } finally {
                        // The registered resource is released after delivery, inside finally so
                        // this still happens if the observer throws; null means no resource was
                        // set.
                        if (d != null) {
                            d.dispose();
                        }
                    }
                }
            }
        }

        @Override
        public final void onError(Throwable t) {
            if (!tryOnError(t)) {
                RxJavaPlugins.onError(t);
            }
        }

        @Override
        public final void setDisposable(Disposable d) {
            // DisposableHelper.set disposes any previously registered resource, and disposes the
            // new one at once if the emitter has already finished.
            DisposableHelper.set(this, d);
        }

        @Override
        public final void setCancellable(Cancellable c) {
            setDisposable(new CancellableDisposable(c));
        }

        @Override
        public final boolean tryOnError(Throwable t){
            if (get() != DisposableHelper.DISPOSED) {
                Disposable d = getAndSet(DisposableHelper.DISPOSED);
                if (d != DisposableHelper.DISPOSED) {
                    try {
                        downstream.onError(t);
                    } finally {
                        if (d != null) {
                            d.dispose();
                        }
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public final void dispose() {
            // Marks the emitter finished and releases its resource, so later values are dropped
            // and later errors go to the global handler.
            DisposableHelper.dispose(this);
        }

        @Override
        public final boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public final String toString() {
            return String.format("%s{%s}", CreateEmitter.class.getSimpleName(), super.toString());
        }
    }
}
