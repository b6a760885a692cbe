/*
 * Drives the call-screening permission helper on Robolectric against a real MainActivity. Each
 * test fakes Build.VERSION.SDK_INT to pick the role API tier, starts the request chain from the
 * home fragment, and answers every permission dialog and started activity by hand through the
 * activity's shadow. The chain tests check which permissions are asked, which screens follow, and
 * when the returned LiveData gets its status. The last test checks the has-permissions answer and
 * the status map for each tier and mode. tearDown puts the real SDK value back, so later tests see
 * the true SDK.
 */
package app.callscreen;

import static android.Manifest.permission.*;
import static android.app.role.RoleManager.ACTION_REQUEST_ROLE;
import static android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION;
import static model.BlockMode.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.role.RoleManager;
import android.os.Build;

import androidx.lifecycle.LiveData;

import java.util.*;
import java.util.function.Function;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import app.repository.Result;
import model.BlockMode;
import spam.blocker.app.R;
import spam.blocker.app.TestSupport;
import spam.blocker.app.data.preferences.Preferences;
import spam.blocker.app.presentation.ui._base.BaseFragment;
import spam.blocker.app.presentation.ui.home.HomeFragment;
import spam.blocker.app.presentation.ui.main.MainActivity;

/** Tiers, checks per mode, the request chains on the home screen's fragment, status map. */
@RunWith(RobolectricTestRunner.class)
public class CallScreeningPermissionsTest {
    /**
     * The SDK the runner really emulates, read before any test overwrites SDK_INT.
     */
    private static final int SDK = Build.VERSION.SDK_INT;
    private MainActivity mActivity;
    private ShadowActivity mShadow;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        Preferences.setXDeviceId("perm-dev");
        // Overlay permission starts refused, so ACTIVE chains go on to the overlay screen unless a
        // test grants it.
        ShadowSettings.setCanDrawOverlays(false);
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mShadow = shadowOf(mActivity);
        // chain() hands home() to the helper, so setup waits until the navigation host shows a
        // HomeFragment whose view exists.
        TestSupport.waitFor(() -> home() instanceof HomeFragment && home().getView() != null);
    }

    @After
    public void tearDown() {
        // SDK_INT is a static field, so without this restore the faked value would carry into the
        // next test.
        tier(SDK);
    }

    private static int tier(int sdk) {
        // Overwrites the static SDK_INT by reflection and reads the tier that follows from it; in
        // these tests 27 gives 3, 28 gives 2 and 29 gives 1.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        return CallScreeningPermissions.getRoleApiTier();
    }

    private BaseFragment home() {
        // The visible screen is the primary navigation fragment of the nav host's child fragment
        // manager.
        return (BaseFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.activity_main_nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private LiveData<Result> chain(int sdk, BlockMode mode) {
        // The tier is set before the call, so the chain starts under the faked SDK.
        tier(sdk);
        return CallScreeningPermissions.observeCallScreeningPermissions(mActivity, home(), mode);
    }

    /** Answers the last permission request (0 granted, -1 denied, none: empty); gives what it asked. */
    private List<String> answer(int... results) {
        ShadowActivity.PermissionsRequest request = mShadow.getLastRequestedPermission();
        mShadow.getNextStartedActivityForResult(); // the system's permission dialog, answered here
        String[] asked = request.requestedPermissions;
        // A single code stands for every asked permission, so answer(0) grants them all and
        // answer(-1) denies them all; 0 and -1 are PackageManager's granted and denied codes.
        if (results.length == 1) results = Collections.nCopies(asked.length, results[0]).stream().mapToInt(i -> i).toArray();
        // With no codes, an empty permission array is sent, which BaseFragment reads as a
        // cancelled request and marks every asked permission AUTO_CANCEL.
        mActivity.onRequestPermissionsResult(request.requestCode, results.length == 0 ? new String[0] : asked, results);
        TestSupport.waitFor(() -> true);
        return Arrays.asList(asked);
    }

    /** Answers the next activity started for a result with OK; gives its action, null when none. */
    private String next() {
        ShadowActivity.IntentForResult started = mShadow.getNextStartedActivityForResult();
        // null tells the caller that the chain started no further screen.
        if (started == null) return null;
        tier(SDK); // Robolectric answers through the calls of SDK 35
        mShadow.receiveResult(started.intent, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> true);
        return started.intent.getAction();
    }

    @Test
    public void tier1SilentAsksRoleActivePhoneStateRoleThenMissingOverlayDeniedEnds() {
        // SILENT on tier 1 asks no runtime permission, only the call-screening role; once the role
        // screen returns, the status is 2 and nothing else is started.
        LiveData<Result> silent = chain(35, SILENT);
        assertNull(mShadow.getLastRequestedPermission());
        assertEquals(ACTION_REQUEST_ROLE, next());
        assertEquals(2, silent.getValue().status);
        assertNull(next());

        LiveData<Result> active = chain(35, ACTIVE);
        // ACTIVE on tier 1 first asks READ_PHONE_STATE alone, then the role, and with overlays
        // refused the overlay settings screen; no value reaches the LiveData until that last
        // screen returns.
        assertEquals(List.of(READ_PHONE_STATE), answer(0));
        assertEquals(ACTION_REQUEST_ROLE, next());
        assertNull(active.getValue());
        assertEquals(ACTION_MANAGE_OVERLAY_PERMISSION, next());
        assertEquals(2, active.getValue().status);

        ShadowSettings.setCanDrawOverlays(true); // then the chain ends after the role
        LiveData<Result> overlayHeld = chain(35, ACTIVE);
        answer(0);
        assertEquals(ACTION_REQUEST_ROLE, next());
        assertEquals(2, overlayHeld.getValue().status);
        for (int[] refused : new int[][]{{-1}, {}}) { // denied, or cancelled with an empty answer
            LiveData<Result> ended = chain(35, ACTIVE);
            answer(refused);
            // A refused or cancelled phone-state request still ends with status 2, and neither the
            // role screen nor the overlay screen is started.
            assertEquals(2, ended.getValue().status);
            assertNull(next());
        }
    }

    @Test
    public void tiers2And3AskTheirSetsThenOverlayForActive() {
        LiveData<Result> silent = chain(28, SILENT);
        // Tier 2 (SDK 28) asks four permissions in one request, and SILENT ends as soon as they
        // are answered.
        assertEquals(List.of(READ_CALL_LOG, READ_PHONE_STATE, CALL_PHONE, ANSWER_PHONE_CALLS), answer(0));
        assertEquals(2, silent.getValue().status);
        for (int sdk : new int[]{28, 27}) {
            LiveData<Result> active = chain(sdk, ACTIVE);
            // ACTIVE asks four permissions on SDK 28 and three on SDK 27, where tier 3's SILENT
            // check below passes without ANSWER_PHONE_CALLS. Both then wait for the overlay screen
            // before setting the status.
            assertEquals(sdk == 28 ? 4 : 3, answer(0).size());
            assertNull(active.getValue());
            assertEquals(ACTION_MANAGE_OVERLAY_PERMISSION, next());
            assertEquals(2, active.getValue().status);
        }
    }

    @Test
    public void checksAndStatusFollowTierModeAndGrantedSet() {
        Application app = RuntimeEnvironment.getApplication();
        Function<BlockMode, Boolean> has = mode -> CallScreeningPermissions.hasCallScreeningPermissions(app, mode);
        Function<BlockMode, Map<String, Object>> status = mode -> CallScreeningPermissions.buildPermissionStatus(app, mode);
        // Grants three of tier 2's four permissions, leaving out ANSWER_PHONE_CALLS.
        shadowOf(app).grantPermissions(READ_CALL_LOG, READ_PHONE_STATE, CALL_PHONE);
        assertEquals(3, tier(27));
        assertTrue(has.apply(SILENT));
        assertFalse(has.apply(ACTIVE)); // no overlay
        assertEquals(2, tier(28));
        assertFalse(has.apply(SILENT)); // no answer calls
        // The tier 2 status map holds the mode, the overlay flag and one entry per tier 2
        // permission, all as strings.
        assertEquals(Map.of("block_mode", "ACTIVE", "permission_can_draw_overlays", "false",
                "permission_read_call_log", "true", "permission_read_phone_state", "true", "permission_call_phone",
                "true", "permission_answer_phone_calls", "false"), status.apply(ACTIVE));

        assertEquals(1, tier(29));
        assertFalse(has.apply(SILENT)); // no role
        // Tier 1 SILENT needs only the role, while ACTIVE also needs overlays and
        // READ_PHONE_STATE, which is denied here.
        shadowOf(app.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_CALL_SCREENING);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).denyPermissions(READ_PHONE_STATE);
        assertTrue(has.apply(SILENT));
        assertFalse(has.apply(ACTIVE));
        // The tier 1 map keeps READ_PHONE_STATE and adds the role entry in place of the other tier
        // 2 permissions; in SILENT it holds only the mode and the role.
        assertEquals(Map.of("block_mode", "ACTIVE", "permission_can_draw_overlays", "true", "permission_read_phone_state",
                "false", "permission_call_screening", "true"), status.apply(ACTIVE));
        assertEquals(Map.of("block_mode", "SILENT", "permission_call_screening", "true"), status.apply(SILENT));
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        assertTrue(has.apply(ACTIVE));
    }
}
