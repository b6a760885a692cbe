/*
 * Adapts several callback interfaces onto one MutableLiveData by turning each signal into a
 * Result. Errors become Result.error, completion and observed changes become Result.success(null),
 * and loading becomes Result.loading(). Values are set with setValue, which LiveData only allows
 * on the main thread, so every callback must arrive there.
 */
package app.repository;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;

import spam.blocker.app.data.api.CallHandler;

public final class LiveDataErrorCallback implements CallHandler.OnErrorListener, CallHandler.OnLoadingListener, Action, Consumer, Observer {

    // Identifies the creating call site; every branch behaves the same.
    public final int kind;
    public final MutableLiveData liveData;

    public LiveDataErrorCallback(MutableLiveData liveData, int kind) {
        this.kind = kind;
        this.liveData = liveData;
    }

    @Override
    public void error(String err) {
        switch (kind) {
            case 0 :
                liveData.setValue(Result.error(err));return;
            case 6 :
                liveData.setValue(Result.error(err));return;
            default:
                liveData.setValue(Result.error(err));
        }
    }

    @Override
    public void run() {
        liveData.setValue(Result.success(null));
    }

    @Override
    public void onChanged(Object o) {
        switch (kind) {
            case 8:
                liveData.setValue(Result.success(null));return;
            default :
                liveData.setValue(Result.success(null));
        }
    }

    @Override
    public void loading() {
        switch (kind) {
            case 1:
                liveData.setValue(Result.loading());return;
            default :
                liveData.setValue(Result.loading());
        }
    }


    @Override
    public void accept(Object throwable) throws Throwable {
        switch (kind) {
            case 3 :
                ((Throwable)throwable).printStackTrace();
                liveData.setValue(Result.error(((Throwable)throwable).getLocalizedMessage()));  return;
            default :
                ((Throwable)throwable).printStackTrace();
                liveData.setValue(Result.error(((Throwable) throwable).getLocalizedMessage()));
        }
    }
}
