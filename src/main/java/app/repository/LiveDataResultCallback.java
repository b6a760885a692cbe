/*
 * Turns server responses and Rx completion and error signals into Result values on one
 * MutableLiveData. A response maps by its isSuccessful flag, completion and observed changes give
 * success with no data, errors give Result.error, and loading gives Result.loading(). It calls
 * setValue, so signals must arrive on the main thread.
 */
package app.repository;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;

import spam.blocker.app.data.api.CallHandler;
import spam.blocker.app.data.api.responses.BaseResponse;

public final class LiveDataResultCallback implements
        CallHandler.OnLoadingListener,
        CallHandler.OnSuccessListener,
        Action,
        Consumer,
        Observer {

    // Identifies the creating call site; every branch behaves the same.
    public final int kind;
    public final MutableLiveData liveData;

    public LiveDataResultCallback(MutableLiveData liveData, int kind) {
        this.kind = kind;
        this.liveData = liveData;
    }

    @Override
    public void result(Object res) {
        BaseResponse response = (BaseResponse) res;
        liveData.setValue(response.isSuccessful ?
                Result.success(null) :
                Result.error(response.errorDescription));
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                liveData.setValue(Result.success(null));return;
            default :
                liveData.setValue(Result.success(null));
        }
    }

    @Override
    public void accept(Object throwable) throws Throwable {
        ((Throwable)throwable).printStackTrace();
        liveData.setValue(Result.error(((Throwable) throwable).getLocalizedMessage()));
    }

    @Override
    public void onChanged(Object o) {
        switch (kind) {
            case 7:
                liveData.setValue(Result.success(null));break;
            default :
                liveData.setValue(Result.success(null));break;
        }
    }

    @Override
    public void loading() {
        switch (kind) {
            case 0 :
                liveData.setValue(Result.loading());return;
            case 5 :
                liveData.setValue(Result.loading());return;
            default :
                liveData.setValue(Result.loading());
        }
    }
}
