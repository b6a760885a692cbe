/*
 * Walks the intro screens of a fresh app with Robolectric. It also provides the public static
 * helpers that the home, search and result tests import. Those helpers run the main looper
 * forward, read the nav host's destination, click inside a view or a screen's dialog and flatten
 * visible texts and the banner. start goes through steps 1 to 3, applies the step-4 choices and
 * confirms the permissions dialog. The tests then answer each permission or role request through
 * the activity's shadow, in the order the app starts them. apiAt swaps the server by clearing the
 * Api singletons.
 */
package spam.blocker.app.presentation.ui.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.navigation.Navigation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

import spam.blocker.app.R;
import spam.blocker.app.TestSupport;
import spam.blocker.app.data.api.Api;
import spam.blocker.app.data.api.RetrofitUtils;
import spam.blocker.app.data.preferences.Preferences;
import spam.blocker.app.presentation.ui._dialogs.PermissionsReasonDialog;
import spam.blocker.app.presentation.ui.main.MainActivity;

/** The intro driven through its screens, from a fresh app to home (or an error on step 4). */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    public static void settle() {
        // Runs main-looper work due within 500 ms of simulated time, so a click's navigation,
        // dialogs and posted tasks finish before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    public static int screen(Activity activity) {
        return Navigation.findNavController(activity, R.id.activity_main_nav_host_fragment)
                .getCurrentDestination().getId();
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        settle();
    }

    /** Clicks a button of the dialog shown by the current screen. */
    public static void clickDialog(MainActivity activity, String tag, int id) {
        // The dialog is found in the child fragment manager of the current screen fragment. If no
        // dialog has that tag, the cast and requireView chain throws, and the test fails there.
        click(((DialogFragment) activity.getSupportFragmentManager().findFragmentById(R.id.activity_main_nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager()
                .findFragmentByTag(tag)).requireView(), id);
    }

    /** The visible texts under a view (none for null), each followed by a space. */
    public static String texts(View view) {
        // Only each TextView's own visibility is checked, so a hidden TextView adds nothing while
        // ViewGroups are always descended. For example, a layout with a visible "Block" and a gone
        // "Unblock" gives "Block ". Null passes neither instanceof check, so it gives "".
        String text = view instanceof TextView && view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + " " : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += texts(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }

    /** The text of the top banner, "" when none. */
    public static String banner(Activity activity) {
        // findViewWithTag returns null when no banner is shown, and texts turns that into "". trim
        // removes the last separator.
        return texts(activity.getWindow().getDecorView().findViewWithTag("alerter_banner")).trim();
    }

    /** Points the app's Api, built anew on its next use, at the url. */
    private static void apiAt(String url) throws Exception {
        // The property is set before the singletons are cleared, so the instances rebuilt on next
        // use read the new url.
        System.setProperty("api.base.url", url);
        for (Field field : new Field[]{Api.class.getDeclaredField("mInstance"), RetrofitUtils.class.getDeclaredField("instance")}) {
            field.setAccessible(true);
            // Both fields are static, so the receiver passed to set is null.
            field.set(null, null);
        }
    }

    /** Starts the app, goes through steps 1-3 and presses Continue on step 4 after choosing. */
    private static MainActivity start(int... choices) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        View root = activity.getWindow().getDecorView();
        click(root, R.id.fragment_intro_first_step_continue_button);
        click(root, R.id.fragment_intro_second_step_continue_button);
        click(root, R.id.fragment_intro_third_step_continue_button);
        // Confirms that the three continue clicks really reached step 4 before the choices are
        // clicked.
        assertEquals(R.id.fragment_intro_fourth_step, screen(activity));
        // Choices are clicked in order, so a later card can change what an earlier click selected.
        for (int choice : choices) {
            click(root, choice);
        }
        click(root, R.id.fragment_intro_fourth_step_continue_button);
        // Continue opens the permissions-reason dialog; confirming it starts the requests that
        // each test answers next.
        clickDialog(activity, PermissionsReasonDialog.TAG, R.id.dialog_permissions_reason_confirm_button);
        return activity;
    }

    @Test
    public void backOnStepTwoReturnsToStepOneWhereBackFinishes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        click(activity.getWindow().getDecorView(), R.id.fragment_intro_first_step_continue_button);
        // Back on step 2 must pop to step 1, and a second back there must finish the activity.
        activity.onBackPressed();
        settle();
        assertEquals(R.id.fragment_intro_first_step, screen(activity));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void freshAppGrantsActiveChainRegistersAndSecondStartSkipsIntro() {
        // "Both" is picked on the silent card; the active card then keeps it.
        MainActivity activity = start(R.id.view_call_block_mode_silent_card_view,
                R.id.view_call_block_mode_silent_target_spam_type_both_radio_button,
                R.id.view_call_block_mode_active_card_view);
        // ACTIVE: READ_PHONE_STATE, then the role, then the overlay permission, all granted.
        ShadowActivity shadow = shadowOf(activity);
        // READ_PHONE_STATE is answered with one granted result. The role request and then the
        // overlay request follow as activities started for a result, each answered in turn.
        ShadowActivity.PermissionsRequest permissions = shadow.getLastRequestedPermission();
        activity.onRequestPermissionsResult(permissions.requestCode, permissions.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        settle();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> screen(activity) == R.id.fragment_home);

        String device = Preferences.getXDeviceId(); // stored on the server's success only
        assertNotNull(device);
        // Expects 2 after the active card was picked last and 3 for the "Both" radio button, which
        // the active card kept.
        assertEquals(2, Preferences.getBlockMode());
        assertEquals(3, Preferences.getTargetSpamType());

        // Logs are cleared so that only events from the second launch below are searched.
        ShadowLog.clear();
        // A second launch, now with a stored id, lands on home without the intro, and the launch
        // event carries that id.
        assertEquals(R.id.fragment_home, screen(Robolectric.buildActivity(MainActivity.class).setup().get()));
        assertTrue(ShadowLog.getLogsForTag("EventLogger").stream()
                .anyMatch(log -> log.msg.equals("launch_app (user " + device + ")")));
    }

    @Test
    public void deniedRoleStillRegistersAndUnreachableServerKeepsStepFourWithError() throws Exception {
        // The stubs/ server accepts every new device id: an unreachable server makes the refusal.
        try {
            // Port 1 on the loopback address refuses connections, so the device registration
            // fails.
            apiAt("http://127.0.0.1:1/");
            MainActivity activity = start(R.id.view_call_block_mode_silent_card_view);
            // The block mode is saved before registration, so it is already 1 even though the
            // server call fails.
            assertEquals(1, Preferences.getBlockMode());
            // SILENT asks for the role alone; the user turns it down.
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                    Activity.RESULT_CANCELED, null);
            TestSupport.waitFor(() -> banner(activity).startsWith("Error Failed to connect"));
            assertEquals(R.id.fragment_intro_fourth_step, screen(activity));
            // The id stays unset because registration never succeeded.
            assertNull(Preferences.getXDeviceId());
        } finally {
            // Runs even if an assertion fails, so later tests use the test server again.
            apiAt(TestSupport.SERVER.url());
        }
    }
}
