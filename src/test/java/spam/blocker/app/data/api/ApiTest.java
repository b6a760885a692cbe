/*
 * Exercises the app's Api over HTTP against the LookupServer that TestSupport starts, passing each
 * call through CallHandler and recording what its listeners report. call returns the event after
 * "loading", which is either a response object or an "error: " string. The tests register a
 * device, report a number twice and read the lookup back. They also check error texts for an
 * unknown device and for a stopped server. One test swaps the Api and RetrofitUtils singletons by
 * reflection and puts them back in finally.
 */
package spam.blocker.app.data.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.rxjava3.core.Single;
import model.SpamType;
import server.LookupServer;
import spam.blocker.app.TestSupport;
import spam.blocker.app.data.api.models.Phone;
import spam.blocker.app.data.api.requests.NewDeviceRequest;
import spam.blocker.app.data.api.requests.ReportPhoneNumberRequest;
import spam.blocker.app.data.api.responses.BaseResponse;
import spam.blocker.app.data.api.responses.GetPhoneNumberInfoResponse;

/** Api calls through CallHandler against the replacement lookup server (results on the main looper). */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    /** Runs the source through a CallHandler; returns what reached a listener after loading. */
    private static Object call(Single<?> source) {
        // Listener events arrive via the main looper; waitFor idles it until loading plus one
        // outcome have been seen.
        List<Object> events = new ArrayList<>();
        CallHandler<Object> handler = new CallHandler<>();
        handler.addOnLoadingListener(() -> events.add("loading"));
        handler.addOnErrorListener(message -> events.add("error: " + message));
        handler.addOnSuccessListener(events::add);
        handler.callApi(source);
        TestSupport.waitFor(() -> events.size() == 2);
        assertEquals("loading", events.get(0));
        return events.get(1);
    }

    private static Api api() {
        // Referencing the field is what triggers TestSupport's static initializer, which starts
        // the server and sets the property.
        TestSupport.SERVER.url(); // api.base.url set before Api is built
        return Api.getInstance();
    }

    private static NewDeviceRequest device() {
        return NewDeviceRequest.create("en", "android_1.4", "Pixel", "14");
    }

    @Test
    public void registeredDeviceReportsTwiceAndLookupGivesMajorityTypeAndComments() {
        Api api = api();
        // Registration must succeed first; the reports and the lookup below use the same device
        // id.
        assertTrue(((BaseResponse) call(api.newDevice("api-dev-1", device()))).isSuccessful);
        // Two reports of the same number, both NEUTRAL; the lookup must return both comments in
        // report order.
        for (String comment : new String[]{"robocall", "asks for card details"}) {
            BaseResponse sent = (BaseResponse) call(api.reportPhoneNumber("api-dev-1",
                    ReportPhoneNumberRequest.create("15550001201", SpamType.NEUTRAL.id, comment)));
            assertTrue(sent.isSuccessful);
        }
        Phone phone = ((GetPhoneNumberInfoResponse) call(api.getPhoneNumberInfo("api-dev-1", "15550001201"))).phone;
        // Both reports were NEUTRAL, so the majority type read back is 3 with category Neutral.
        assertEquals(Integer.valueOf(3), phone.getSpamType());
        assertEquals("Neutral", phone.getCategory());
        assertEquals(Arrays.asList("robocall", "asks for card details"), phone.getReviewList());
    }

    @Test
    public void unsuccessfulAnswerWithDescriptionIsAnErrorWithoutOneASuccess() {
        // An unsuccessful answer that carries a description reaches the error listener as that
        // text, for lookups and reports alike.
        assertEquals("error: Unknown device", call(api().getPhoneNumberInfo("api-unregistered", "15550001201")));
        assertEquals("error: Unknown device", call(api().reportPhoneNumber("api-unregistered",
                ReportPhoneNumberRequest.create("15550001202", SpamType.NEGATIVE.id, "x"))));
        // A freshly constructed BaseResponse has no description and reaches the success listener
        // unchanged, as assertSame checks.
        BaseResponse bare = new BaseResponse();
        assertSame(bare, call(Single.just(bare)));
    }

    @Test
    public void stoppedServerGivesTransportErrorMessage() throws Exception {
        api();
        // Both singletons are cleared so Api is rebuilt against the second server's url; the saved
        // values let finally restore the shared instances.
        Field apiField = Api.class.getDeclaredField("mInstance");
        Field utilsField = RetrofitUtils.class.getDeclaredField("instance");
        apiField.setAccessible(true);
        utilsField.setAccessible(true);
        Object savedApi = apiField.get(null);
        Object savedUtils = utilsField.get(null);
        // A second server on a free port, so stopping it leaves the shared SERVER running.
        LookupServer second = LookupServer.start(0);
        try {
            System.setProperty("api.base.url", second.url());
            apiField.set(null, null);
            utilsField.set(null, null);
            Api api = Api.getInstance();
            assertTrue(((BaseResponse) call(api.newDevice("api-dev-3", device()))).isSuccessful);
            // With the server stopped, the next request fails at connect time, and the message
            // names the loopback address and the stopped port.
            second.stop();
            Object result = call(api.getPhoneNumberInfo("api-dev-3", "15550001203"));
            assertTrue(String.valueOf(result), String.valueOf(result)
                    .startsWith("error: Failed to connect to /127.0.0.1:" + second.port()));
        } finally {
            // Restores the property and singletons even after a failed assertion, since later
            // tests expect Api on SERVER.
            System.setProperty("api.base.url", TestSupport.SERVER.url());
            apiField.set(null, savedApi);
            utilsField.set(null, savedUtils);
        }
    }
}
