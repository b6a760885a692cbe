/*
 * Runs a Single or Completable on an io thread and reports it to three optional listeners: loading
 * on subscription, then success with the value or error with a message, on the main thread. Work
 * starts inside callApi or callDB, so listeners must be set first; each add method replaces the
 * previous listener of its kind and returns this for chaining. Lambdas route events through the
 * public static notify methods to private callbacks, and every callback does nothing when its
 * listener is null.
 */
package spam.blocker.app.data.api;

import spam.blocker.app.data.api.responses.BaseResponse;

import app.rx.SingleDoOnSubscribe;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class CallHandler<T> {
    private OnErrorListener mOnErrorListener;
    private OnLoadingListener mOnLoadingListener;
    private OnSuccessListener<T> mOnSuccessListener;

    public CallHandler() {
    }

    /**
     * Applies the same subscribeOn and observeOn as Api. A source taken from Api already has them,
     * so they are applied a second time.
     */
    public <R> void callApi(Single<R> single) {
        Single<R> scheduled = single
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // Passing this into the notify methods ties events to this handler's listeners; the
        // Disposable handed to the loading callback is not kept, and neither is the subscription.
        new SingleDoOnSubscribe<>(scheduled, disposable -> notifyApiLoading(this, disposable))
                .subscribe(
                        value -> notifyApiSuccess(this, value),
                        throwable -> notifyApiError(this, throwable)
                );
    }

    public void callDB(Completable completable) {
        Completable scheduled = completable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // Loading is reported from within this call, on the calling thread, before the io work
        // begins, because subscribeOn signals onSubscribe downstream before scheduling.
        Completable subscribed = scheduled.doOnSubscribe(disposable -> notifyDbLoading(this, disposable));
        // subscribe takes the completion callback first, then the error callback
        subscribed.subscribe(
                () -> notifyDbEmptySuccess(this),
                throwable -> notifyDbError(this, throwable)
        );
    }

    /**
     * Same flow as the Completable overload, except the emitted value reaches the success
     * listener; the OnSubscribe-named error and loading paths behave like the plain ones.
     */
    public <R> void callDB(Single<R> single) {
        Single<R> scheduled = single
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        new SingleDoOnSubscribe<>(scheduled, disposable -> notifyDbLoadingOnSubscribe(this, disposable))
                .subscribe(
                        value -> notifyDbSuccess(this, value),
                        throwable -> notifyDbErrorOnSubscribe(this, throwable)
                );
    }

    /**
     * Parameters use the raw CallHandler type, so any value is accepted here and is cast to T only
     * in the private callback.
     */
    public static void notifyDbSuccess(CallHandler handler, Object value) {
        handler.onDbSuccess(value);
    }

    public static void notifyDbError(CallHandler handler, Throwable throwable) {
        handler.onDbError(throwable);
    }

    public static void notifyDbErrorOnSubscribe(CallHandler handler, Throwable throwable) {
        handler.onDbErrorOnSubscribe(throwable);
    }

    public static void notifyDbEmptySuccess(CallHandler handler) {
        handler.onDbEmptySuccess();
    }

    public static void notifyDbLoading(CallHandler handler, Disposable disposable) {
        handler.onDbLoading(disposable);
    }

    public static void notifyDbLoadingOnSubscribe(CallHandler handler, Disposable disposable) {
        handler.onDbLoadingOnSubscribe(disposable);
    }

    public static void notifyApiLoading(CallHandler handler, Disposable disposable) {
        handler.onApiLoading(disposable);
    }

    public static void notifyApiSuccess(CallHandler handler, Object value) {
        handler.onApiSuccess(value);
    }

    public static void notifyApiError(CallHandler handler, Throwable throwable) {
        handler.onApiError(throwable);
    }

    private void onApiLoading(Disposable disposable) {
        if (mOnLoadingListener != null) {
            mOnLoadingListener.loading();
        }
    }

    /**
     * A BaseResponse with isSuccessful false and errorDescription "Blocked" reaches only the error
     * listener, with "Blocked"; the same failed response with a null errorDescription goes to the
     * success listener instead. Values of other types skip this check.
     */
    private void onApiSuccess(Object value) {
        if (value instanceof BaseResponse) {
            BaseResponse response = (BaseResponse) value;

            if (!response.isSuccessful && response.errorDescription != null) {
                if (mOnErrorListener != null) {
                    mOnErrorListener.error(response.errorDescription);
                }
                return;
            }
        }

        if (mOnSuccessListener != null) {
            // The cast is unchecked under erasure, so a value of the wrong type fails with
            // ClassCastException where the listener uses it, not here.
            mOnSuccessListener.result((T) value);
        }
    }

    private void onApiError(Throwable throwable) {
        if (mOnErrorListener != null) {
            // getLocalizedMessage returns null for an exception built without a message, so the
            // listener may receive null.
            mOnErrorListener.error(throwable.getLocalizedMessage());
        }
    }

    private void onDbLoading(Disposable disposable) {
        if (mOnLoadingListener != null) {
            mOnLoadingListener.loading();
        }
    }

    private void onDbSuccess(Object value) {
        if (mOnSuccessListener != null) {
            mOnSuccessListener.result((T) value);
        }
    }

    private void onDbErrorOnSubscribe(Throwable throwable) {
        if (mOnErrorListener != null) {
            mOnErrorListener.error(throwable.getLocalizedMessage());
        }
    }

    private void onDbLoadingOnSubscribe(Disposable disposable) {
        if (mOnLoadingListener != null) {
            mOnLoadingListener.loading();
        }
    }

    private void onDbEmptySuccess() {
        if (mOnSuccessListener != null) {
            // A Completable carries no value, so success is signalled with null.
            mOnSuccessListener.result(null);
        }
    }

    private void onDbError(Throwable throwable) {
        if (mOnErrorListener != null) {
            mOnErrorListener.error(throwable.getLocalizedMessage());
        }
    }

    /**
     * Returns the raw type, so calls chained after this one lose the T parameter.
     */
    public CallHandler addOnErrorListener(OnErrorListener onErrorListener) {
        mOnErrorListener = onErrorListener;

        return this;
    }

    public CallHandler addOnLoadingListener(OnLoadingListener onLoadingListener) {
        mOnLoadingListener = onLoadingListener;

        return this;
    }

    public CallHandler addOnSuccessListener(OnSuccessListener<T> onSuccessListener) {
        mOnSuccessListener = onSuccessListener;

        return this;
    }

    public interface OnErrorListener {
        void error(String message);
    }

    public interface OnLoadingListener {
        void loading();
    }

    public interface OnSuccessListener<R> {
        void result(R value);
    }
}
