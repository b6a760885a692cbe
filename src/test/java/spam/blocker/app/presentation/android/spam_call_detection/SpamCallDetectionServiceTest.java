package spam.blocker.app.presentation.android.spam_call_detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static spam.blocker.app.presentation.ui.intro.IntroTest.texts;

import android.Manifest;
import android.app.Application;
import android.app.role.RoleManager;
import android.net.Uri;
import android.telecom.Call;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import androidx.lifecycle.LiveData;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.CallDetailsBuilder;
import org.robolectric.shadows.ShadowCallScreeningService;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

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

/** Job 8: calls screened on Android 10+ against the stubs/ server, in SILENT and in ACTIVE mode. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SpamCallDetectionServiceTest {
    static Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_CALL_SCREENING);
        ShadowSettings.setCanDrawOverlays(true);
        Preferences.setXDeviceId("call-dev");
        send(Api.getInstance().newDevice("call-dev", NewDeviceRequest.create("en", "1.4", "Pixel", "15")));
    }

    /** Runs an Api call of the app until its answer arrives. */
    static void send(Single<?> call) {
        Object[] answer = new Object[1];
        call.subscribe(value -> answer[0] = value);
        TestSupport.waitFor(() -> answer[0] != null);
    }

    static void report(String number, SpamType type) {
        send(Api.getInstance().reportPhoneNumber("call-dev", ReportPhoneNumberRequest.create(number, type.id, "c")));
    }

    static void block(String number) {
        LiveData<Result> added = AppContainer.getInstance().getPhoneRepository().addToBlocklist(number);
        TestSupport.waitFor(() -> added.getValue() != null);
    }

    /** How many log lines mention the text. */
    static long logged(String text) {
        return ShadowLog.getLogs().stream().filter(l -> (l.msg + " " + l.throwable).contains(text)).count();
    }

    static List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }

    private static SpamCallDetectionService screen(String number) {
        SpamCallDetectionService service = Robolectric.setupService(SpamCallDetectionService.class);
        service.onScreenCall(CallDetailsBuilder.newBuilder().setHandle(Uri.parse("tel:" + number)).build());
        return service;
    }

    private static ShadowCallScreeningService shadow(SpamCallDetectionService service) {
        return Shadow.extract(service);
    }

    /** Whether the service answered, and then that it disallowed and rejected the call. */
    private static boolean answered(SpamCallDetectionService service) {
        shadow(service).getLastRespondToCallInput().ifPresent(answer -> assertTrue(
                answer.getCallResponse().getDisallowCall() && answer.getCallResponse().getRejectCall()));
        return shadow(service).getLastRespondToCallInput().isPresent();
    }

    @Test
    public void silentRejectsRecordsActiveShowsOrRejectsStoresOnceAndIdleRemovesWindow() {
        Preferences.setBlockMode(1);
        block("5550901");
        report("5550902", SpamType.NEGATIVE);
        report("5550903", SpamType.POSITIVE);
        report("5550904", SpamType.NEUTRAL);
        SpamCallDetectionService[] s = {screen("5550901"), screen("5550902"), screen("5550903"), screen("5550904")};
        TestSupport.waitFor(() -> answered(s[0]) && answered(s[1]) && logged("Not a number to block: 555090") == 2);
        assertFalse(answered(s[2]) || answered(s[3]));
        Preferences.setTargetSpamType(SpamType.NEUTRAL.value); // "both"
        SpamCallDetectionService neutral = screen("5550904");
        TestSupport.waitFor(() -> answered(neutral));
        assertEquals(3, logged("incoming_call_auto_reject (user call-dev)"));

        // ACTIVE: blocklisted and NEGATIVE rejected, a POSITIVE one shown; each call listed once on home.
        Preferences.setBlockMode(2);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SpamCallDetectionService[] a = {screen("5550901"), screen("5550902"), screen("5550903")};
        TestSupport.waitFor(() -> answered(a[0]) && answered(a[1]) && a[2].floatingCallInfoWindow != null);
        assertEquals(1, windows().size());
        View window = windows().get(0);
        assertEquals("5550903 \nPositive ", texts(window)); // number, no blocklist line, category
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] rows = {""};
        TestSupport.waitFor(() -> (rows[0] = texts(home.findViewById(R.id.fragment_home_incoming_call_history_recycler_view)))
                .contains("5550901") && rows[0].contains("5550902") && rows[0].contains("5550903"));
        assertEquals(rows[0], 4, rows[0].split("55509").length);
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(windows().contains(window));
    }
}
