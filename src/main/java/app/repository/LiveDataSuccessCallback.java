/*
 * Turns server error callbacks and Rx completion, error and change signals into Result values set
 * on one MutableLiveData, calling setValue on the calling thread, which must be the main thread.
 * It handles no loading or response signals, and a completion or observed change posts success
 * with no data.
 */
package app.repository;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;

import spam.blocker.app.data.api.CallHandler;

public final class LiveDataSuccessCallback implements CallHandler.OnErrorListener, Action, Consumer, Observer {

    public final MutableLiveData liveData;
    // Identifies the creating call site; every branch behaves the same.
    public final int kind;

    public LiveDataSuccessCallback(MutableLiveData liveData, int kind) {
        this.kind = kind;
        this.liveData = liveData;
    }

    @Override
    public void error(String err) {
        switch (kind) {
            case 0 :
                liveData.setValue(Result.error(err));return;
            default :
                liveData.setValue(Result.error(err));
        }
    }

    @Override
    public void run() {
        liveData.setValue(Result.success(null));
    }

    @Override
    public void accept(Object throwable) throws Throwable {
        ((Throwable)throwable).printStackTrace();
        liveData.setValue(Result.error(((Throwable) throwable).getLocalizedMessage()));
    }

    @Override
    public void onChanged(Object o) {
        switch (kind) {
            case 4 :
                liveData.setValue(Result.success(null));return;
            default:
                liveData.setValue(Result.success(null));
        }
    }
}
