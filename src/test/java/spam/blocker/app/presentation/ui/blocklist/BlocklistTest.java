/*
 * Drives the blocklist screen of a launched MainActivity the way a user would, with Robolectric.
 * setUp stores a device id, launches, waits for home and taps the bottom bar's blocklist entry. It
 * keeps the activity and the list's RecyclerView in fields that every helper reads, so the helpers
 * only work after setUp. add types into the add dialog, and swipeFirstRow fires the list's swipe
 * callback and answers the remove dialog. texts flattens row contents into one string for the
 * assertions.
 */
package spam.blocker.app.presentation.ui.blocklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import spam.blocker.app.R;
import spam.blocker.app.TestSupport;
import spam.blocker.app.data.preferences.Preferences;
import spam.blocker.app.presentation.ui._dialogs.AddToBlocklistDialog;
import spam.blocker.app.presentation.ui._dialogs.RemovePhoneFromListDialog;
import spam.blocker.app.presentation.ui.main.MainActivity;
import spam.blocker.app.presentation.views.swipe_delete.SwipeCallback;

/** The blocklist reached from home by the bottom bar: add, swipe-remove, empty action. */
@RunWith(RobolectricTestRunner.class)
public class BlocklistTest {
    private MainActivity mActivity;
    private RecyclerView mList;

    @Before
    public void setUp() throws Exception {
        // Clears state left by earlier tests before anything is stored or launched.
        TestSupport.reset();
        // Stored before the launch so that the app opens on home, which the wait below needs; the
        // intro test shows a second start with a stored id skipping the intro.
        Preferences.setXDeviceId("device-1");
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Navigation is asynchronous, so the test polls until the home destination is current
        // before it touches the bottom bar.
        TestSupport.waitFor(() -> screenId() == R.id.fragment_home);
        mActivity.findViewById(R.id.view_bottom_nav_home_scene_blocklist).performClick();
        TestSupport.waitFor(() -> screenId() == R.id.fragment_blocklist);
        mList = mActivity.findViewById(R.id.fragment_blocklist_recycler_view);
    }

    /**
     * Id of the nav host's current destination; used as the polling condition after each
     * navigation.
     */
    private int screenId() {
        return Navigation.findNavController(mActivity, R.id.activity_main_nav_host_fragment)
                .getCurrentDestination().getId();
    }

    /**
     * The dialog is a child of the current screen fragment, which is the primary navigation
     * fragment of the nav host. The dialog is not attached to the activity's own fragment manager.
     * assertNotNull uses the tag as its message, so a missing dialog fails with its tag.
     */
    private View dialog(String tag) {
        TestSupport.waitFor(() -> true);
        Fragment screen = mActivity.getSupportFragmentManager()
                .findFragmentById(R.id.activity_main_nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        DialogFragment dialog = (DialogFragment) screen.getChildFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog.requireView();
    }

    /**
     * Besides adding, this checks the dialog's input rules each time. A short "+1555" keeps
     * confirm disabled, an emptied query comes back as "+1", and the full number enables confirm.
     * The number must be set last, because confirm sends whatever query is current.
     */
    private void add(String number) {
        mActivity.findViewById(R.id.fragment_blocklist_add_image_view).performClick();
        View view = dialog(AddToBlocklistDialog.TAG);
        SearchView query = view.findViewById(R.id.dialog_add_to_blocklist_phone_number_search_view);
        View confirm = view.findViewById(R.id.dialog_add_to_blocklist_confirm_button);
        query.setQuery("+1555", false);
        assertFalse(confirm.isEnabled());
        query.setQuery("", false);
        assertEquals("+1", query.getQuery().toString());
        query.setQuery(number, false);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
    }

    private void swipeFirstRow(int button) throws Exception {
        // The ItemTouchHelper's callback is private, so it is read by reflection. This assumes the
        // helper is the list's item decoration at index 0 and that its callback is a
        // SwipeCallback; otherwise the cast below throws.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((SwipeCallback<?>) callback.get(mList.getItemDecorationAt(0)))
                .onSwiped(mList.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        // onSwiped is called directly for adapter position 0, with no touch gesture. It opens the
        // remove dialog, and the given button id picks cancel or confirm there.
        dialog(RemovePhoneFromListDialog.TAG).findViewById(button).performClick();
    }

    /**
     * Depth-first concatenation of every TextView's text, each followed by "|", whatever its
     * visibility. For example, a row holding "+15551230001" and an empty label gives
     * "+15551230001||". A view that is neither a TextView nor a ViewGroup adds nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    @Test
    public void addTwoThenSwipeCancelKeepsAndConfirmRemovesUntilEmpty() throws Exception {
        add("+15551230001");
        // Waits for the first number to show before adding the second, so the two adds never
        // overlap.
        TestSupport.waitFor(() -> texts(mList).contains("+15551230001|"));
        add("+15551230002");
        TestSupport.waitFor(() -> mList.getAdapter().getItemCount() == 2);
        assertTrue(texts(mList).contains("+15551230001|") && texts(mList).contains("+15551230002|"));

        swipeFirstRow(R.id.dialog_remove_phone_from_list_cancel_button);
        // Cancelling must leave both rows: the child count shows the layout kept them, and the
        // adapter count shows the data kept them.
        TestSupport.waitFor(() -> mList.getChildCount() == 2);
        assertEquals(2, mList.getAdapter().getItemCount());

        // Emptied so that entry 0 of the EventLogger logs read below is the one written by this
        // removal.
        ShadowLog.clear();
        // The banners, recorded as shown: the list's reload hides them at once.
        List<String> banners = new ArrayList<>();
        ((ViewGroup) mActivity.getWindow().getDecorView()).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Each view added straight under the decor view is captured as text when it
                // appears. Removals are ignored, because the banner may already be gone by the
                // time the wait checks.
                banners.add(texts(child));
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        swipeFirstRow(R.id.dialog_remove_phone_from_list_confirm_button);
        // The trailing "|" comes from texts: it matches the end of the banner's own TextView,
        // whose text starts with the removed number.
        TestSupport.waitFor(() -> banners.stream().anyMatch(text -> text.contains(" removed from the blocklist|")));
        assertTrue(ShadowLog.getLogsForTag("EventLogger").get(0).msg.startsWith("removed_from_blocklist"));
        TestSupport.waitFor(() -> mList.getAdapter().getItemCount() == 1);

        swipeFirstRow(R.id.dialog_remove_phone_from_list_confirm_button);
        // With no numbers left, the list's only child is the empty-state row, so its whole text
        // equals the empty string plus "|".
        TestSupport.waitFor(() -> texts(mList).equals(mActivity.getString(R.string.fragment_blocklist_empty) + "|"));
        // Tapping the empty-state row must open the same add dialog as the add icon.
        mList.getChildAt(0).performClick();
        assertNotNull(dialog(AddToBlocklistDialog.TAG));
    }
}
