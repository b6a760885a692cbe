/*
 * Runs the container's PhoneRepository on a real database after TestSupport.reset, with number
 * lookups going to the server. LiveData results are observed until a condition holds, and Singles
 * until they deliver a value or an error, so each step reads settled data. The tests cover
 * blocklisted numbers and how the target spam type setting decides both rejection and which
 * records are found. They also cover one row per number and type, clearing by type, and the
 * profile defaults.
 */
package app.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.Predicate;

import di.AppContainer;
import io.reactivex.rxjava3.core.Single;
import model.BlockMode;
import model.CallInfo;
import model.SpamType;
import model.TargetType;
import spam.blocker.app.TestSupport;
import spam.blocker.app.data.api.Api;
import spam.blocker.app.data.api.requests.NewDeviceRequest;
import spam.blocker.app.data.api.requests.ReportPhoneNumberRequest;
import spam.blocker.app.data.api.responses.BaseResponse;
import spam.blocker.app.data.database.entities.DbPhone;
import spam.blocker.app.data.preferences.Preferences;

/** The repository's rules on a real database, with lookups against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class PhoneRepositoryTest {
    /**
     * The second test reports these numbers with the values 1, 2 and 3, in this order; UNKNOWN is
     * never reported.
     */
    private static final String NEGATIVE = "15550131001", POSITIVE = "15550131002",
            NEUTRAL = "15550131003", UNKNOWN = "15550131009";
    private PhoneRepository mRepository;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        mRepository = AppContainer.getInstance().getPhoneRepository();
    }

    private static <T> T await(LiveData<T> live, Predicate<T> done) {
        // The empty observer keeps the LiveData active, so its source keeps running while the test
        // waits.
        live.observeForever(value -> { });
        // Waits past null and past any value the predicate rejects.
        TestSupport.waitFor(() -> live.getValue() != null && done.test(live.getValue()));
        return live.getValue();
    }

    /** The value, or the error, of a Single delivered on the main looper. */
    private static Object await(Single<?> single) {
        Object[] outcome = new Object[1];
        // Value and error land in the same slot; RxJava never delivers null, so a non-null slot
        // means the Single has finished.
        single.subscribe(value -> outcome[0] = value, error -> outcome[0] = error);
        TestSupport.waitFor(() -> outcome[0] != null);
        return outcome[0];
    }

    private CallInfo lookUp(String number) {
        // Status 1 is passed over until another status arrives, which must be 2; the result's
        // message is shown if it is not.
        Result<CallInfo> result = await(mRepository.getPhone(number), r -> r.status != 1);
        assertEquals(result.message, 2, result.status);
        return result.data;
    }

    private List<CallInfo> list(TargetType type, int size) {
        // Waits for the expected size, since the list can first arrive holding the data from
        // before the last write.
        return await(mRepository.getPhonesByType(type), r -> r.data.size() == size).data;
    }

    @Test
    public void blocklistedNumberIsAutoRejectedWithoutServer() {
        // No device is registered in this test, so the lookup below succeeds without the server.
        assertEquals(2, await(mRepository.addToBlocklist("111"), r -> true).status);
        CallInfo blocked = list(TargetType.BLOCKLIST, 1).get(0);
        assertTrue(blocked.inBlocklist && blocked.autoReject);
        assertTrue(lookUp("111").autoReject);
        // The stored record of the blocklisted number has the INCOMING_CALL type.
        DbPhone record = (DbPhone) await(mRepository.getPhoneRecord("111"));
        assertEquals(TargetType.INCOMING_CALL.value, (int) record.targetType);

        // Once unblocked, the number goes to the server, which knows no device here.
        await(mRepository.deleteById(blocked.id), r -> true);
        list(TargetType.BLOCKLIST, 0);
        // With the blocklist entry gone, the lookup ends in status 4 and no record is found.
        assertEquals(4, await(mRepository.getPhone("111"), r -> r.status != 1).status);
        assertTrue(await(mRepository.getPhoneRecord("111")) instanceof Throwable);
    }

    @Test
    public void serverLookupFollowsTargetSpamTypeAndIsStoredAsIncomingCall() {
        Api api = Api.getInstance();
        String device = "device-record";
        // Registers a device and then makes it the current one, so lookups reach the server with
        // that id.
        assertTrue(((BaseResponse) await(api.newDevice(device,
                NewDeviceRequest.create("en", "1.4", "model", "14")))).isSuccessful);
        Preferences.setXDeviceId(device);
        String[] numbers = {NEGATIVE, POSITIVE, NEUTRAL};
        for (int i = 0; i < 3; i++) {
            // Each number gets one report with the review "c", which comes back in the lookup's
            // reviews.
            await(api.reportPhoneNumber(device, ReportPhoneNumberRequest.create(numbers[i], i + 1, "c")));
        }

        // Target spam type NEGATIVE (the default): only negative numbers are rejected.
        assertTrue(lookUp(NEGATIVE).autoReject);
        assertFalse(lookUp(POSITIVE).autoReject);
        CallInfo neutral = lookUp(NEUTRAL);
        assertEquals(SpamType.NEUTRAL, neutral.spamType);
        assertFalse(neutral.autoReject);
        assertEquals(List.of("c"), neutral.reviews);
        // Each lookup stored an incoming-call row, and NEUTRAL, the last one looked up, is listed
        // first.
        List<CallInfo> incoming = list(TargetType.INCOMING_CALL, 3);
        assertEquals(NEUTRAL, incoming.get(0).phoneNumber);
        assertFalse(incoming.get(0).inBlocklist);
        // A record is found for a number that the current setting rejects, and not for one that it
        // lets through.
        assertTrue(await(mRepository.getPhoneRecord(NEUTRAL)) instanceof Throwable);
        DbPhone record = (DbPhone) await(mRepository.getPhoneRecord(NEGATIVE));
        assertEquals(TargetType.INCOMING_CALL.value, (int) record.targetType);

        // "Both": neutral numbers are rejected too, positive ones still pass.
        Preferences.setTargetSpamType(SpamType.NEUTRAL.value);
        assertTrue(lookUp(NEUTRAL).autoReject);
        assertTrue(lookUp(NEGATIVE).autoReject);
        assertFalse(lookUp(POSITIVE).autoReject);
        assertTrue(await(mRepository.getPhoneRecord(NEUTRAL)) instanceof DbPhone);
        assertTrue(await(mRepository.getPhoneRecord(POSITIVE)) instanceof Throwable);
        assertTrue(await(mRepository.getPhoneRecord(UNKNOWN)) instanceof Throwable);
        // A number the server has no report for also ends in status 4.
        assertEquals(4, await(mRepository.getPhone(UNKNOWN), r -> r.status != 1).status);
    }

    /**
     * Builds a row for number 222 with the given category and type, stamped with the current time.
     */
    private static DbPhone row(String category, TargetType type) {
        DbPhone phone = new DbPhone();
        phone.phoneNumber = "222";
        phone.category = category;
        phone.targetType = type.value;
        phone.createTime = System.currentTimeMillis();
        return phone;
    }

    @Test
    public void insertKeepsOneRowPerNumberAndTypeAndClearLeavesOtherTypes() {
        mRepository.insertDBPhoneAndPhoneNumber(row("old", TargetType.INCOMING_CALL));
        list(TargetType.INCOMING_CALL, 1);
        // A second insert for the same number and type replaces the first, while a SEARCH_HISTORY
        // row for the same number is kept separately.
        mRepository.insertDBPhoneAndPhoneNumber(row("new", TargetType.INCOMING_CALL));
        mRepository.insertDBPhoneAndPhoneNumber(row("search", TargetType.SEARCH_HISTORY));
        // The inserts are not awaited, so the list is watched until its single row carries the new
        // category.
        await(mRepository.getPhonesByType(TargetType.INCOMING_CALL),
                r -> r.data.size() == 1 && r.data.get(0).category.equals("new"));
        list(TargetType.SEARCH_HISTORY, 1);

        // Clearing INCOMING_CALL leaves the SEARCH_HISTORY row in place.
        assertEquals(2, await(mRepository.clearByType(TargetType.INCOMING_CALL), r -> true).status);
        list(TargetType.INCOMING_CALL, 0);
        assertEquals("search", list(TargetType.SEARCH_HISTORY, 1).get(0).category);
    }

    @Test
    public void resetProfileRestoresDefaults() {
        Preferences.setXDeviceId("device");
        Preferences.setBlockMode(BlockMode.SILENT.value);
        Preferences.setTargetSpamType(SpamType.NEUTRAL.value);
        assertEquals(BlockMode.SILENT, mRepository.getBlockMode());
        assertEquals(SpamType.NEUTRAL, mRepository.getTargetType());

        // After the reset the device id is gone, and the stored codes 2 and 1 read back as ACTIVE
        // and NEGATIVE.
        Preferences.resetProfile();
        assertNull(Preferences.getXDeviceId());
        assertEquals(2, Preferences.getBlockMode());
        assertEquals(1, Preferences.getTargetSpamType());
        assertEquals(BlockMode.ACTIVE, mRepository.getBlockMode());
        assertEquals(SpamType.NEGATIVE, mRepository.getTargetType());
    }
}
