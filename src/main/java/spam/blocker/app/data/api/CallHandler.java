package spam.blocker.app.data.api;

import spam.blocker.app.data.api.responses.BaseResponse;

import t5.i_2;

import u5.a_2;

/**
 * Runs a source and routes its outcome to at most one listener of each kind. All listeners are
 * optional and are skipped when null.
 */
public class CallHandler<T> {
    private OnErrorListener mOnErrorListener;
    private OnLoadingListener mOnLoadingListener;
    private OnSuccessListener<T> mOnSuccessListener;

    public CallHandler() {
    }

    /**
     * Applies the same e and a steps as Api. A source taken from Api already has them, so they are
     * applied a second time.
     */
    public <R> void callApi(i_2<R> single) {
        i_2<R> scheduled = single
                .e(i6.a_2.a)
                .a(a_2.a());
        // The loading listener fires from the subscribe hook, before any value or error.
        new e6.b_2<>(scheduled, disposable -> notifyApiLoading(this, disposable))
                .b(
                        value -> notifyApiSuccess(this, value),
                        throwable -> notifyApiError(this, throwable)
                );
    }

    /**
     * Completion-only source. On completion the success listener gets null, so listeners used here
     * must accept null.
     */
    public void callDB(t5.a_2 completable) {
        t5.a_2 scheduled = new b6.b_2(completable.g(i6.a_2.a), a_2.a());
        t5.a_2 subscribed = new b6.c_2(scheduled, disposable -> notifyDbLoading(this, disposable));
        // The observer takes the error callback first, then the completion callback
        subscribed.e(new a6.a_2(
                throwable -> notifyDbError(this, throwable),
                () -> notifyDbEmptySuccess(this)
        ));
    }

    /**
     * Unlike callApi, every emitted value goes straight to the success listener, with no
     * BaseResponse check.
     */
    public <R> void callDB(i_2<R> single) {
        i_2<R> scheduled = single
                .e(i6.a_2.a)
                .a(a_2.a());
        new e6.b_2<>(scheduled, disposable -> notifyDbLoadingOnSubscribe(this, disposable))
                .b(
                        value -> notifyDbSuccess(this, value),
                        throwable -> notifyDbErrorOnSubscribe(this, throwable)
                );
    }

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

    public static void notifyDbLoading(CallHandler handler, v5.b_2 disposable) {
        handler.onDbLoading(disposable);
    }

    public static void notifyDbLoadingOnSubscribe(CallHandler handler, v5.b_2 disposable) {
        handler.onDbLoadingOnSubscribe(disposable);
    }

    public static void notifyApiLoading(CallHandler handler, v5.b_2 disposable) {
        handler.onApiLoading(disposable);
    }

    public static void notifyApiSuccess(CallHandler handler, Object value) {
        handler.onApiSuccess(value);
    }

    public static void notifyApiError(CallHandler handler, Throwable throwable) {
        handler.onApiError(throwable);
    }

    private void onApiLoading(v5.b_2 disposable) {
        if (mOnLoadingListener != null) {
            mOnLoadingListener.loading();
        }
    }

    /**
     * A BaseResponse with isSuccessful false becomes an error only when errorDescription is
     * non-null. With a null description it still reaches the success listener.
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
            // Unchecked cast: a value of the wrong type is only noticed where the listener uses
            // it.
            mOnSuccessListener.result((T) value);
        }
    }

    /**
     * getLocalizedMessage may return null, so error listeners may receive null.
     */
    private void onApiError(Throwable throwable) {
        if (mOnErrorListener != null) {
            mOnErrorListener.error(throwable.getLocalizedMessage());
        }
    }

    private void onDbLoading(v5.b_2 disposable) {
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

    private void onDbLoadingOnSubscribe(v5.b_2 disposable) {
        if (mOnLoadingListener != null) {
            mOnLoadingListener.loading();
        }
    }

    private void onDbEmptySuccess() {
        if (mOnSuccessListener != null) {
            mOnSuccessListener.result(null);
        }
    }

    private void onDbError(Throwable throwable) {
        if (mOnErrorListener != null) {
            mOnErrorListener.error(throwable.getLocalizedMessage());
        }
    }

    /**
     * Each add call replaces the previous listener, so the last one set wins. The raw return type
     * drops T when chaining.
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
