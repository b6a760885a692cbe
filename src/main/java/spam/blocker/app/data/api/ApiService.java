package spam.blocker.app.data.api;

import b8.a_2;
import b8.f;
import b8.k_2;
import b8.o_2;
import b8.t_2;

import spam.blocker.app.data.api.requests.NewDeviceRequest;
import spam.blocker.app.data.api.requests.ReportPhoneNumberRequest;
import spam.blocker.app.data.api.responses.BaseResponse;
import spam.blocker.app.data.api.responses.GetPhoneNumberInfoResponse;

import t5.i_2;

/**
 * Each method sends the device id in the X-DEVICE-ID header and a JSON content type. Paths come
 * from Endpoints and are resolved against API_BASE_URL.
 */
public interface ApiService {
    /**
     * The number is passed under the name "phone". The other two methods send a request object
     * instead.
     */
    @k_2({"Content-Type: application/json"})
    @f(Endpoints.GET_PHONE_NUMBER_INFO)
    i_2<GetPhoneNumberInfoResponse> getPhoneNumberInfo(@b8.i_2("X-DEVICE-ID") String deviceId, @t_2("phone") String phoneNumber);

    @k_2({"Content-Type: application/json"})
    @o_2(Endpoints.NEW_DEVICE)
    i_2<BaseResponse> newDevice(@b8.i_2("X-DEVICE-ID") String deviceId, @a_2 NewDeviceRequest newDeviceRequest);

    @k_2({"Content-Type: application/json"})
    @o_2(Endpoints.REPORT_PHONE_NUMBER)
    i_2<BaseResponse> reportPhoneNumber(@b8.i_2("X-DEVICE-ID") String deviceId, @a_2 ReportPhoneNumberRequest reportPhoneNumberRequest);
}
