package spam.blocker.app.data.api;

import spam.blocker.app.data.api.requests.NewDeviceRequest;
import spam.blocker.app.data.api.requests.ReportPhoneNumberRequest;
import spam.blocker.app.data.api.responses.BaseResponse;
import spam.blocker.app.data.api.responses.GetPhoneNumberInfoResponse;

import t5.i_2;

import u5.a_2;

/**
 * Singleton over ApiService. Every call applies the same two steps, e then a, before returning, so
 * callers get the source already configured.
 */
public class Api {
    private static final String TAG = Api.class.getCanonicalName();

    private static Api mInstance;
    private ApiService mApiService;

    /**
     * Created on the first call and reused afterwards. There is no locking around the null check.
     */
    public static Api getInstance() {
        if (mInstance == null) {
            mInstance = new Api();
        }

        return mInstance;
    }

    /**
     * The RetrofitUtils singleton builds the service on its first use.
     */
    private Api() {
        mApiService = RetrofitUtils.getInstance().getApiService();
    }

    public i_2<GetPhoneNumberInfoResponse> getPhoneNumberInfo(String deviceId, String phoneNumber) {
        return mApiService.getPhoneNumberInfo(deviceId, phoneNumber)
                .e(i6.a_2.a)
                .a(a_2.a());
    }

    public i_2<BaseResponse> newDevice(String deviceId, NewDeviceRequest newDeviceRequest) {
        return mApiService.newDevice(deviceId, newDeviceRequest)
                .e(i6.a_2.a)
                .a(a_2.a());
    }

    public i_2<BaseResponse> reportPhoneNumber(String deviceId, ReportPhoneNumberRequest reportPhoneNumberRequest) {
        return mApiService.reportPhoneNumber(deviceId, reportPhoneNumberRequest)
                .e(i6.a_2.a)
                .a(a_2.a());
    }
}
