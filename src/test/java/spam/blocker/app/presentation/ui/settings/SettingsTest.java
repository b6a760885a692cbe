/*
 * Robolectric tests that build MainActivity, go from home to the settings screen through the
 * bottom bar, and drive that screen's block-mode cards, permission flow and links. Each test
 * starts from setUp, which resets shared state through TestSupport, stores a device id in
 * Preferences and opens settings. Results are read back in three places: stored values through
 * Preferences, view text on the current activity, and intents queued on the activity's shadow.
 * openSettings may be called again mid-test to build a new activity and check what was kept.
 */
package spam.blocker.app.presentation.ui.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.navigation.Navigation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import spam.blocker.app.R;
import spam.blocker.app.TestSupport;
import spam.blocker.app.data.preferences.Preferences;
import spam.blocker.app.presentation.ui._dialogs.PermissionsReasonDialog;
import spam.blocker.app.presentation.ui.main.MainActivity;

/** Settings reached from home by the bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Replaced on every openSettings call, so the helpers always act on the newest activity.
     */
    private MainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // The support mail check at the end of the first test expects this id in the mail body.
        Preferences.setXDeviceId("device-7");
        openSettings();
    }

    /**
     * Builds a fresh activity through its full setup lifecycle, waits until the start destination
     * is home, then taps the settings entry and waits until the settings destination is current.
     */
    private void openSettings() {
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> screenId() == R.id.fragment_home);
        click(R.id.view_bottom_nav_home_scene_settings);
        TestSupport.waitFor(() -> screenId() == R.id.fragment_settings);
    }

    private int screenId() {
        return Navigation.findNavController(mActivity, R.id.activity_main_nav_host_fragment)
                .getCurrentDestination().getId();
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
        // The condition already holds, so this only gives the click's work TestSupport's waiting
        // step before the caller reads views.
        TestSupport.waitFor(() -> true);
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private Intent nextStarted() {
        // Removes the intent from the shadow's queue, so each call takes one intent, and gives
        // null once none is left.
        return shadowOf(mActivity).getNextStartedActivity();
    }

    /**
     * A click that starts nothing leaves nextStarted null, so the first assertion fails with a
     * NullPointerException rather than a mismatch.
     */
    private void assertOpens(int id, String url) {
        click(id);
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    private void grantRole() {
        // From here on the shadow RoleManager reports the call-screening role as held.
        shadowOf(mActivity.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_CALL_SCREENING);
    }

    @Test
    public void silentBothIsKeptStatusFollowsRoleAndLinksStartTheirIntents() {
        assertEquals("1.4", text(R.id.fragment_settings_version_text_view));
        click(R.id.view_call_block_mode_silent_card_view);
        click(R.id.view_call_block_mode_silent_target_spam_type_both_radio_button);
        // Silent mode with both spam types must be stored as block mode 1 and target type 3.
        assertEquals(1, Preferences.getBlockMode());
        assertEquals(3, Preferences.getTargetSpamType());
        int status = R.id.view_call_block_mode_silent_status_description_text_view;
        assertEquals(mActivity.getString(R.string.view_call_block_mode_silent_status_description_need_permissions),
                text(status));

        // allow -> reason dialog -> role request, which is granted
        click(R.id.view_call_block_mode_silent_allow_permissions_button);
        ((DialogFragment) mActivity.getSupportFragmentManager()
                .findFragmentById(R.id.activity_main_nav_host_fragment).getChildFragmentManager()
                .getPrimaryNavigationFragment().getChildFragmentManager()
                .findFragmentByTag(PermissionsReasonDialog.TAG)).requireView()
                .findViewById(R.id.dialog_permissions_reason_confirm_button).performClick();
        // Peek leaves the request queued, so receiveResult below can answer that same intent.
        Intent request = shadowOf(mActivity).peekNextStartedActivityForResult().intent;
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, request.getAction());
        // The role is granted before the result arrives, so it already counts as held when the
        // result is handled.
        grantRole();
        shadowOf(mActivity).receiveResult(request, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> true);
        String granted = mActivity.getString(R.string.view_call_block_mode_silent_status_description_permissions_granted);
        assertEquals(granted, text(status));

        // A new activity must restore both the checked radio button and the granted status.
        openSettings();
        assertTrue(((Checkable) mActivity.findViewById(
                R.id.view_call_block_mode_silent_target_spam_type_both_radio_button)).isChecked());
        assertEquals(granted, text(status));

        assertOpens(R.id.fragment_settings_faq_text_view, "https://example.com/faq");
        assertOpens(R.id.fragment_settings_terms_text_view, "https://example.com/terms");
        assertOpens(R.id.fragment_settings_privacy_policy_text_view, "https://example.com/privacy");
        click(R.id.fragment_settings_support_text_view);
        // The support link starts a wrapping intent, and the mail itself is read from its
        // EXTRA_INTENT.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Device ID: device-7\n"));
    }

    @Test
    public void activeModeNeedsOverlayAndPhoneStateBesidesTheRole() {
        // Only the role is granted here, so the first tap must still report missing permissions.
        grantRole();
        click(R.id.view_call_block_mode_active_card_view);
        int status = R.id.view_call_block_mode_active_status_description_text_view;
        assertEquals(mActivity.getString(R.string.view_call_block_mode_active_status_description_need_permissions),
                text(status));
        shadowOf(mActivity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        // Tapping the card again makes it show its status anew, now with phone-state access and
        // overlay drawing allowed.
        click(R.id.view_call_block_mode_active_card_view);
        assertEquals(mActivity.getString(R.string.view_call_block_mode_active_status_description_permissions_granted),
                text(status));
        // Active mode is stored as 2, where silent mode was stored as 1.
        assertEquals(2, Preferences.getBlockMode());
    }

    @Test
    public void feedbackOpensTheStoreElseItsWebPage() {
        // Activity checks are off at this point, so the market link counts as started even though
        // nothing resolves it.
        assertOpens(R.id.fragment_settings_feedback_text_view, "market://details?id=spam.blocker.app");

        String web = "https://play.google.com/store/apps/details?id=spam.blocker.app";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        shadowOf(mActivity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With checks on, only the web url has a resolving activity, so starting the market link
        // throws and the app must fall back to the web page.
        shadowOf(mActivity.getApplication()).checkActivities(true);
        assertOpens(R.id.fragment_settings_feedback_text_view, web);
    }
}
