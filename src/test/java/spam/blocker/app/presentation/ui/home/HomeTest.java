/*
 * Tests home with Robolectric on a 2000dp-tall configuration, so every history row is laid out and
 * child counts equal row counts. Each test stores incoming-call rows through the phone repository
 * before MainActivity launches, then reads the list as one text string per row. It swipes rows by
 * calling the list's ItemTouchHelper callback and answers dialogs through IntroTest's shared
 * helpers. The first test follows one session from status through swipe, tap, clear and double
 * back. The second checks which rows may be swiped.
 */
package spam.blocker.app.presentation.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static spam.blocker.app.presentation.ui.intro.IntroTest.banner;
import static spam.blocker.app.presentation.ui.intro.IntroTest.click;
import static spam.blocker.app.presentation.ui.intro.IntroTest.clickDialog;
import static spam.blocker.app.presentation.ui.intro.IntroTest.screen;
import static spam.blocker.app.presentation.ui.intro.IntroTest.settle;
import static spam.blocker.app.presentation.ui.intro.IntroTest.texts;

import android.app.Activity;
import android.app.role.RoleManager;
import android.view.View;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import dates.DateFormatter;
import di.AppContainer;
import model.TargetType;
import spam.blocker.app.R;
import spam.blocker.app.TestSupport;
import spam.blocker.app.data.database.entities.DbPhone;
import spam.blocker.app.data.preferences.Preferences;
import spam.blocker.app.presentation.ui._dialogs.ClearListDialog;
import spam.blocker.app.presentation.ui._dialogs.PermissionsReasonDialog;
import spam.blocker.app.presentation.ui._dialogs.RemovePhoneFromListDialog;
import spam.blocker.app.presentation.ui.main.MainActivity;

/** Home driven through its screen: status, incoming-call history, clear, swipe, tap, back to exit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HomeTest {
    private MainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Stores one incoming call whose category is "Cat " plus the number and whose review count is
     * 2. On home a row shows the number, then either this category or "In your blocklist" when
     * blocklisted, then the count.
     */
    private static void store(String number, long time, int spamType, boolean blocklisted) {
        DbPhone phone = new DbPhone();
        phone.phoneNumber = number;
        phone.category = "Cat " + number;
        phone.spamType = spamType;
        phone.reviewCount = 2;
        phone.isInBlocklist = blocklisted;
        phone.targetType = TargetType.INCOMING_CALL.value;
        phone.createTime = time;
        AppContainer.getInstance().getPhoneRepository().insertDBPhoneAndPhoneNumber(phone);
    }

    private RecyclerView list() {
        return mActivity.findViewById(R.id.fragment_home_incoming_call_history_recycler_view);
    }

    /** The visible texts of the history rows, one string a row. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            // trim drops the trailing space that texts leaves after the last text of a row.
            rows.add(texts(list().getChildAt(i)).trim());
        }
        return rows;
    }

    private ItemTouchHelper.Callback swipeCallback() throws Exception {
        // Reads the ItemTouchHelper's private callback from the list's decoration at index 0. Both
        // swiping and getMovementFlags go through it.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        return (ItemTouchHelper.Callback) callback.get(list().getItemDecorationAt(0));
    }

    private void swipe(int position, int button) throws Exception {
        // settle lets the remove dialog attach before clickDialog looks it up by tag.
        swipeCallback().onSwiped(list().findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
        settle();
        clickDialog(mActivity, RemovePhoneFromListDialog.TAG, button);
    }

    private void waitForRows(int count) {
        // Counts laid-out child views rather than adapter items; the tall configuration keeps the
        // two equal here.
        TestSupport.waitFor(() -> list().getChildCount() == count);
    }

    @Test
    public void historyStatusClearSwipeTapAndBackTwice() throws Exception {
        Preferences.setXDeviceId("home-device");
        Preferences.setBlockMode(1); // SILENT: the role alone makes detection active
        long now = System.currentTimeMillis();
        // One call a day old, one now, and one a second old that is also blocklisted. Together
        // they give two date groups on the list.
        store("15550002001", now - 86400000L, 1, false);
        store("15550002002", now, 2, false);
        store("15550002003", now - 1000, 3, true);
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Six rows: the title, today's date, 15550002002 (at now) above 15550002003 (now minus 1
        // s), yesterday's date, then 15550002001.
        waitForRows(6);
        String today = DateFormatter.format(mActivity, new Date(now));
        String yesterday = DateFormatter.format(mActivity, new Date(now - 86400000L));
        assertEquals(List.of("Incoming calls Clear", today, "15550002002 Cat 15550002002 2",
                "15550002003 In your blocklist 2", yesterday, "15550002001 Cat 15550002001 2"), rows());

        // The status follows the role granted through allow -> dialog -> role request.
        View active = mActivity.findViewById(R.id.view_call_detection_status_active_layout);
        assertEquals(View.GONE, active.getVisibility());
        // The allow button opens the permissions-reason dialog. Confirming it starts the role
        // request, which is answered below.
        click(mActivity.getWindow().getDecorView(), R.id.view_call_detection_status_inactive_allow_button);
        clickDialog(mActivity, PermissionsReasonDialog.TAG, R.id.dialog_permissions_reason_confirm_button);
        // The role is granted on the shadow before the result is delivered, so the status check
        // run on RESULT_OK finds it held.
        shadowOf(mActivity.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_CALL_SCREENING);
        shadowOf(mActivity).receiveResult(shadowOf(mActivity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        settle();
        assertEquals(View.VISIBLE, active.getVisibility());

        // A cancelled swipe keeps its row: the confirmed one then removes that same row only.
        swipe(2, R.id.dialog_remove_phone_from_list_cancel_button);
        swipe(2, R.id.dialog_remove_phone_from_list_confirm_button);
        waitForRows(5);
        assertEquals(List.of("Incoming calls Clear", today, "15550002003 In your blocklist 2", yesterday,
                "15550002001 Cat 15550002001 2"), rows());

        // After the removal, position 4 is 15550002001: title 0, today 1, 15550002003 at 2,
        // yesterday 3.
        list().findViewHolderForAdapterPosition(4).itemView.performClick();
        settle();
        assertEquals(R.id.fragment_search_result, screen(mActivity));
        // The tapped number reaches the result screen as the BUNDLE_PHONE_NUMBER argument of its
        // back stack entry.
        assertEquals("15550002001", Navigation.findNavController(mActivity, R.id.activity_main_nav_host_fragment)
                .getCurrentBackStackEntry().getArguments().getString("BUNDLE_PHONE_NUMBER"));
        mActivity.onBackPressed(); // back to home
        waitForRows(5);
        // Child 0 is the title row; its action layout is the "Clear" text.
        click(list().getChildAt(0), R.id.item_phone_title_action_layout);
        clickDialog(mActivity, ClearListDialog.TAG, R.id.dialog_clear_list_confirm_button);
        // Clearing leaves the single empty-state row, not an empty list.
        waitForRows(1);
        assertEquals(List.of("No incoming calls checked yet"), rows());

        // The first back on home shows a banner and keeps the activity; only the second back
        // finishes it.
        mActivity.onBackPressed();
        assertEquals("Press back again to exit", banner(mActivity));
        assertFalse(mActivity.isFinishing());
        mActivity.onBackPressed();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void everyCallRowSwipesAndNoTitleOrDateRow() throws Exception {
        Preferences.setXDeviceId("home-device");
        long now = System.currentTimeMillis();
        // Eleven calls, 15550003010 to 15550003020, each i milliseconds old, so all fall under one
        // date row.
        for (int i = 10; i < 21; i++) {
            store("155500030" + i, now - i, 1, false);
        }
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForRows(13); // title, date, 11 calls
        for (int position = 0; position < 13; position++) {
            int flags = swipeCallback().getMovementFlags(list(), list().findViewHolderForAdapterPosition(position));
            // Only rows after position 1 may return non-zero movement flags: the title (0) and the
            // date row (1) must not swipe.
            assertEquals("row " + position, position > 1, flags != 0);
        }
    }
}
