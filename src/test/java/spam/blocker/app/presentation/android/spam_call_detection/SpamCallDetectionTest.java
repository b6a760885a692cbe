/*
 * Tests how incoming calls are screened against the test server and the blocklist. Calls go
 * through SpamCallDetectionService on the running SDK, and through SpamCallDetectionReceiver with
 * SDK_INT forced to 28. setUp registers the device and stores its id. Each test sets a block mode,
 * blocks or reports numbers, feeds calls in and waits for effects it can see: screening responses,
 * ring stream mute and volume, overlay windows, log lines, and calls counted by CountingTelecom.
 * tearDown restores SDK_INT, since the receiver test changes that static field for the whole
 * process.
 */
package spam.blocker.app.presentation.android.spam_call_detection;

import static android.Manifest.permission.*;
import static android.media.AudioManager.STREAM_RING;
import static android.telephony.TelephonyManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static spam.blocker.app.presentation.ui.intro.IntroTest.texts;

import android.app.Application;
import android.app.role.RoleManager;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import androidx.lifecycle.LiveData;

import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import app.repository.Result;
import di.AppContainer;
import io.reactivex.rxjava3.core.Single;
import model.SpamType;
import spam.blocker.app.R;
import spam.blocker.app.TestSupport;
import spam.blocker.app.data.api.Api;
import spam.blocker.app.data.api.requests.NewDeviceRequest;
import spam.blocker.app.data.api.requests.ReportPhoneNumberRequest;
import spam.blocker.app.data.preferences.Preferences;
import spam.blocker.app.presentation.ui.main.MainActivity;

/**
 * Calls screened by the service (Android 10+) and by the phone-state receiver (SDK level seen as
 * 28), against the stubs/ server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp", shadows = SpamCallDetectionTest.CountingTelecom.class)
public class SpamCallDetectionTest {
    /**
     * Read before any test changes it, so tearDown and the tier 1 check can return to the real
     * level.
     */
    private static final int SDK = Build.VERSION.SDK_INT;
    private Application app;

    /** Counts the calls ended through TelecomManager. */
    @Implements(TelecomManager.class)
    public static class CountingTelecom extends ShadowTelecomManager {
        /**
         * Static and shared between tests, so the receiver test sets it to zero before counting.
         */
        static int ended;

        @Implementation
        @Override
        public boolean endCall() {
            // Nothing is really ended; the call is only counted and reported as ended.
            ended++;
            return true;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // Overlay permission is granted so floating call info windows can be added.
        ShadowSettings.setCanDrawOverlays(true);
        Preferences.setXDeviceId("call-dev");
        // Registers call-dev with the server so later reports and lookups under that id are
        // accepted.
        send(Api.getInstance().newDevice("call-dev", NewDeviceRequest.create("en", "1.4", "Pixel", "15")));
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", SDK);
    }

    /** Runs an Api call of the app until its answer arrives. */
    private static void send(Single<?> call) {
        Object[] answer = new Object[1];
        // Only a success sets answer; an error leaves it null, and waitFor fails after 10 s.
        call.subscribe(value -> answer[0] = value);
        TestSupport.waitFor(() -> answer[0] != null);
    }

    private static void report(String number, SpamType type) {
        send(Api.getInstance().reportPhoneNumber("call-dev", ReportPhoneNumberRequest.create(number, type.id, "c")));
    }

    private static void block(String number) {
        // addToBlocklist reports through LiveData, so waiting for any value means the entry is
        // stored before the next step.
        LiveData<Result> added = AppContainer.getInstance().getPhoneRepository().addToBlocklist(number);
        TestSupport.waitFor(() -> added.getValue() != null);
    }

    /** How many log lines mention the text. */
    private static long logged(String text) {
        // Matches the message and the throwable text together, so a hit in either counts.
        return ShadowLog.getLogs().stream().filter(l -> (l.msg + " " + l.throwable).contains(text)).count();
    }

    private List<View> windows() {
        // Views added through the WindowManager, used to see overlay windows appear and disappear.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }

    private void callState(int state, String number) {
        // Changes the shadow call state; the tests switch to idle to end a call and check that
        // windows go.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(state, number);
    }

    private static SpamCallDetectionService screen(String number) {
        // A new service instance per call, so each one's last response can be read separately.
        SpamCallDetectionService service = Robolectric.setupService(SpamCallDetectionService.class);
        service.onScreenCall(CallDetailsBuilder.newBuilder().setHandle(Uri.parse("tel:" + number)).build());
        return service;
    }

    /** Whether the service answered the call; an answer must disallow and reject it. */
    private static boolean answered(SpamCallDetectionService service) {
        // Empty when the service has not responded; a response that does not both disallow and
        // reject the call fails the test.
        return ((ShadowCallScreeningService) Shadow.extract(service)).getLastRespondToCallInput().map(a -> {
            assertTrue(a.getCallResponse().getDisallowCall() && a.getCallResponse().getRejectCall());
            return true;
        }).orElse(false);
    }

    /** The broadcast of a ringing call, to a new receiver as for each broadcast. */
    private SpamCallDetectionReceiver ring(String number) {
        // The call state is set before the broadcast, so anything reading the telephony state sees
        // a ringing call.
        callState(CALL_STATE_RINGING, number);
        SpamCallDetectionReceiver receiver = new SpamCallDetectionReceiver();
        receiver.onReceive(app, new Intent(ACTION_PHONE_STATE_CHANGED)
                .putExtra(EXTRA_STATE, EXTRA_STATE_RINGING).putExtra(EXTRA_INCOMING_NUMBER, number));
        return receiver;
    }

    @Test
    public void serviceSilentRejectsRecordsActiveShowsOrRejectsStoresOnceAndIdleRemovesWindow() {
        // With the screening role held and block mode 1, blocklisted and NEGATIVE numbers are
        // rejected, while POSITIVE and NEUTRAL ones are only logged as not to block.
        shadowOf(app.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_CALL_SCREENING);
        Preferences.setBlockMode(1);
        block("5550901");
        report("5550902", SpamType.NEGATIVE);
        report("5550903", SpamType.POSITIVE);
        report("5550904", SpamType.NEUTRAL);
        SpamCallDetectionService[] s = {screen("5550901"), screen("5550902"), screen("5550903"), screen("5550904")};
        // Answers come asynchronously after the server lookups; the two log lines belong to the
        // POSITIVE and NEUTRAL numbers.
        TestSupport.waitFor(() -> answered(s[0]) && answered(s[1]) && logged("Not a number to block: 555090") == 2);
        assertFalse(answered(s[2]) || answered(s[3]));
        SpamCallDetectionService withheld = Robolectric.setupService(SpamCallDetectionService.class);
        withheld.onScreenCall(CallDetailsBuilder.newBuilder().build()); // a private caller: no handle
        assertFalse(answered(withheld));
        // Once the target type is set to NEUTRAL's value, the neutral number is rejected too,
        // making three auto-reject log lines in all.
        Preferences.setTargetSpamType(SpamType.NEUTRAL.value); // "both"
        SpamCallDetectionService neutral = screen("5550904");
        TestSupport.waitFor(() -> answered(neutral));
        assertEquals(3, logged("incoming_call_auto_reject (user call-dev)"));

        // ACTIVE: blocklisted and NEGATIVE rejected, a POSITIVE one shown; each call listed once on home.
        Preferences.setBlockMode(2);
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        SpamCallDetectionService[] a = {screen("5550901"), screen("5550902"), screen("5550903")};
        TestSupport.waitFor(() -> answered(a[0]) && answered(a[1]) && a[2].floatingCallInfoWindow != null);
        // Only the POSITIVE call shows a window; the two rejected calls show none.
        assertEquals(1, windows().size());
        View window = windows().get(0);
        assertEquals("5550903 \nPositive ", texts(window)); // number, no blocklist line, category
        // Home is opened after the calls, and each screened call is expected in its incoming
        // history list.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] rows = {""};
        TestSupport.waitFor(() -> (rows[0] = texts(home.findViewById(R.id.fragment_home_incoming_call_history_recycler_view)))
                .contains("5550901") && rows[0].contains("5550902") && rows[0].contains("5550903"));
        // Splitting on the shared prefix gives one more piece than there are occurrences, so 4
        // pieces means three numbers listed, none twice.
        assertEquals(rows[0], 4, rows[0].split("55509").length); // each call once
        callState(CALL_STATE_IDLE, null);
        assertFalse(windows().contains(window));
    }

    @Test
    public void receiverSilentMutesThenEndsOrUnmutesActiveShowsIdleRemovesAndTier1Ignores() {
        // All four are granted so that no step of the receiver path is refused.
        shadowOf(app).grantPermissions(READ_CALL_LOG, READ_PHONE_STATE, CALL_PHONE, ANSWER_PHONE_CALLS);
        // SDK_INT read as 28 sends calls through the receiver path; tearDown restores the real
        // value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        CountingTelecom.ended = 0;
        Preferences.setBlockMode(1);
        block("5551001");
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Ring volume 5 is the value that must come back after muting, as checked below.
        audio.setStreamVolume(STREAM_RING, 5, 0);
        ring("5551002"); // unknown to the server
        // Muting happens at once on the broadcast, before the lookup answers.
        assertTrue(audio.isStreamMute(STREAM_RING));
        // An unknown number is not blocked, so the ring is unmuted and no call is ended.
        TestSupport.waitFor(() -> !audio.isStreamMute(STREAM_RING));
        assertEquals(0, CountingTelecom.ended);
        // Idle between calls, so the next ring starts from a settled state.
        callState(CALL_STATE_IDLE, null);
        ring("5551001");
        assertTrue(audio.isStreamMute(STREAM_RING));
        // The blocklisted number is ended once through TelecomManager; afterwards the ring is
        // unmuted with its volume back at 5, and one auto-reject line is logged.
        TestSupport.waitFor(() -> CountingTelecom.ended == 1);
        assertFalse(audio.isStreamMute(STREAM_RING));
        assertEquals(5, audio.getStreamVolume(STREAM_RING));
        assertEquals(1, logged("incoming_call_auto_reject (user call-dev)"));
        callState(CALL_STATE_IDLE, null);

        Preferences.setBlockMode(2);
        report("5551003", SpamType.POSITIVE);
        // In mode 2, the receiver shows a window for a POSITIVE number, and it stays until idle.
        SpamCallDetectionReceiver shown = ring("5551003");
        TestSupport.waitFor(() -> shown.floatingCallInfoWindow != null);
        assertEquals(1, windows().size());
        callState(CALL_STATE_IDLE, null);
        assertTrue(windows().isEmpty());
        // Going idle also clears the receiver's phone state listener.
        assertNull(shown.phoneStateListener);

        // Tier 1, even with the role: the broadcast registers nothing.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", SDK);
        shadowOf(app.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_CALL_SCREENING);
        assertNull(ring("5551003").phoneStateListener);
    }
}
