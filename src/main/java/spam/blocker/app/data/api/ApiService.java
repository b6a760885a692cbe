/*
 * Declares the three HTTP calls Retrofit implements at runtime; each sends the caller's device id
 * in the X-DEVICE-ID header with a JSON content type, takes its path from Endpoints relative to
 * the base URL set in RetrofitUtils, and returns a Single from the RxJava3 call adapter.
 */
package spam.blocker.app.data.api;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import spam.blocker.app.data.api.requests.NewDeviceRequest;
import spam.blocker.app.data.api.requests.ReportPhoneNumberRequest;
import spam.blocker.app.data.api.responses.BaseResponse;
import spam.blocker.app.data.api.responses.GetPhoneNumberInfoResponse;

import io.reactivex.rxjava3.core.Single;

public interface ApiService {
    /**
     * The number travels as the phone query parameter, not in a body.
     */
    @Headers({"Content-Type: application/json"})
    @GET(Endpoints.GET_PHONE_NUMBER_INFO)
    Single<GetPhoneNumberInfoResponse> getPhoneNumberInfo(@Header("X-DEVICE-ID") String deviceId, @Query("phone") String phoneNumber);

    @Headers({"Content-Type: application/json"})
    @POST(Endpoints.NEW_DEVICE)
    Single<BaseResponse> newDevice(@Header("X-DEVICE-ID") String deviceId, @Body NewDeviceRequest newDeviceRequest);

    @Headers({"Content-Type: application/json"})
    @POST(Endpoints.REPORT_PHONE_NUMBER)
    Single<BaseResponse> reportPhoneNumber(@Header("X-DEVICE-ID") String deviceId, @Body ReportPhoneNumberRequest reportPhoneNumberRequest);
}
