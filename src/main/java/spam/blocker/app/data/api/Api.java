/*
 * Gives the app a shared object for the three remote calls: the first getInstance call creates it,
 * its constructor borrows the Retrofit-built ApiService from RetrofitUtils, and each method
 * forwards the device id and arguments unchanged.
 */
package spam.blocker.app.data.api;

import spam.blocker.app.data.api.requests.NewDeviceRequest;
import spam.blocker.app.data.api.requests.ReportPhoneNumberRequest;
import spam.blocker.app.data.api.responses.BaseResponse;
import spam.blocker.app.data.api.responses.GetPhoneNumberInfoResponse;

import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Singleton over ApiService. Every call applies the same two steps, subscribeOn io then observeOn
 * the main thread, before returning, so callers get the source already configured.
 */
public class Api {
    private static final String TAG = Api.class.getCanonicalName();

    private static Api mInstance;
    private ApiService mApiService;

    public static Api getInstance() {
        if (mInstance == null) {
            mInstance = new Api();
        }

        return mInstance;
    }

    /**
     * Reaching RetrofitUtils here means its OkHttp client and Retrofit are built on first Api
     * access, if not before.
     */
    private Api() {
        mApiService = RetrofitUtils.getInstance().getApiService();
    }

    /**
     * Nothing is sent until the returned Single is subscribed; each subscription then makes its
     * own request on an io thread and delivers the response or error on the main thread.
     */
    public Single<GetPhoneNumberInfoResponse> getPhoneNumberInfo(String deviceId, String phoneNumber) {
        return mApiService.getPhoneNumberInfo(deviceId, phoneNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<BaseResponse> newDevice(String deviceId, NewDeviceRequest newDeviceRequest) {
        return mApiService.newDevice(deviceId, newDeviceRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<BaseResponse> reportPhoneNumber(String deviceId, ReportPhoneNumberRequest reportPhoneNumberRequest) {
        return mApiService.reportPhoneNumber(deviceId, reportPhoneNumberRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
