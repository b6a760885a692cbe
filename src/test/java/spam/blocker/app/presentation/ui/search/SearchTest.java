/*
 * Tests the search screen against the test server, reached from home's bottom bar. It also
 * provides public static helpers that SearchResultTest imports. serverKnows registers a device and
 * reports a number before launch, startOnSearch launches and opens search, and search runs a
 * lookup and lets the result screen's timer expire. The main test checks the input rules, runs two
 * lookups, removes one history row by swipe and clears the rest. A second test pins
 * StringUtils.isValidPhoneNumber.
 */
package spam.blocker.app.presentation.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static spam.blocker.app.presentation.ui.intro.IntroTest.*;

import android.os.Looper;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import app.repository.StringUtils;
import io.reactivex.rxjava3.core.Single;
import spam.blocker.app.R;
import spam.blocker.app.TestSupport;
import spam.blocker.app.data.api.Api;
import spam.blocker.app.data.api.requests.NewDeviceRequest;
import spam.blocker.app.data.api.requests.ReportPhoneNumberRequest;
import spam.blocker.app.data.preferences.Preferences;
import spam.blocker.app.presentation.ui._dialogs.ClearListDialog;
import spam.blocker.app.presentation.ui._dialogs.RemovePhoneFromListDialog;
import spam.blocker.app.presentation.ui.main.MainActivity;

/** Search screen reached from home's bottom bar, with lookups against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /** Registers the device, stores its id, reports the number once per comment. */
    public static void serverKnows(String device, String number, int type, String... comments) {
        Api api = Api.getInstance();
        // Each call waits for an outcome, but errors are stored, not thrown, so a failed
        // registration or report does not fail here.
        await(api.newDevice(device, NewDeviceRequest.create("en", "1.4", "model", "14")));
        for (String comment : comments) {
            await(api.reportPhoneNumber(device, ReportPhoneNumberRequest.create(number, type, comment)));
        }
        // Saved after the server calls, so the launch that follows opens on home.
        Preferences.setXDeviceId(device);
    }

    /**
     * Waits until the Single emits a value or an error, without telling them apart. A one-slot
     * array holds the outcome because a lambda can only capture effectively final locals.
     */
    private static void await(Single<?> call) {
        Object[] outcome = new Object[1];
        call.subscribe(v -> outcome[0] = v, e -> outcome[0] = e);
        TestSupport.waitFor(() -> outcome[0] != null);
    }

    /** Launches the app with the stored device id and opens search from home's bottom bar. */
    public static MainActivity startOnSearch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> screen(activity) == R.id.fragment_home);
        click(activity.getWindow().getDecorView(), R.id.view_bottom_nav_home_scene_search);
        return activity;
    }

    /** Types the number and presses Search, then lets the result screen's 5-10 s timer run out. */
    public static void search(MainActivity activity, String number) {
        ((SearchView) activity.findViewById(R.id.fragment_search_phone_number_search_view)).setQuery(number, false);
        activity.findViewById(R.id.fragment_search_start_searching_button).performClick();
        TestSupport.waitFor(() -> screen(activity) == R.id.fragment_search_result);
        // Ten seconds of simulated time covers the upper end of the result screen's timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /** The numbers listed in the search history, top down. */
    private static List<String> history(MainActivity activity) {
        // Splits the visible text on spaces and keeps the tokens starting with "+1555". That drops
        // titles, dates and categories and leaves only the test numbers, which contain no spaces.
        return Arrays.stream(texts(activity.findViewById(R.id.fragment_search_history_recycler_view)).split(" "))
                .filter(s -> s.startsWith("+1555")).collect(Collectors.toList());
    }

    @Test
    public void validNumberSearchesAndHistoryListsLookupsNewestFirst() throws Exception {
        String first = "+15551234567", second = "+15557654321";
        serverKnows("device-search", first, 2, "c");
        serverKnows("device-search", second, 2, "c");
        MainActivity activity = startOnSearch();
        SearchView field = activity.findViewById(R.id.fragment_search_phone_number_search_view);
        // The field opens prefilled with "+1", and an emptied query is put back to "+1".
        assertEquals("+1", field.getQuery().toString());
        field.setQuery("", false);
        assertEquals("+1", field.getQuery().toString());
        // "+1555" has 4 digits, below the 7 required, so the search button stays disabled.
        field.setQuery("+1555", false);
        assertFalse(activity.findViewById(R.id.fragment_search_start_searching_button).isEnabled());
        field.setQuery(first, false);
        assertTrue(activity.findViewById(R.id.fragment_search_start_searching_button).isEnabled());

        // second is looked up last, so the history must list it first. Back returns to search
        // after each result.
        for (String number : new String[]{first, second}) {
            search(activity, number);
            TestSupport.waitFor(() -> texts(activity.findViewById(R.id.fragment_search_result_number_text_view)).equals(number + " "));
            click(activity.getWindow().getDecorView(), R.id.fragment_search_result_back_image_view);
        }
        TestSupport.waitFor(() -> history(activity).equals(List.of(second, first)));

        // Swipe the newest row away (through the list's own swipe callback) and confirm.
        RecyclerView list = activity.findViewById(R.id.fragment_search_history_recycler_view);
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        // Scans every decoration for the ItemTouchHelper instead of assuming index 0. Adapter
        // position 2 holds the newest lookup, as the history left afterwards shows.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i)))
                        .onSwiped(list.findViewHolderForAdapterPosition(2), ItemTouchHelper.LEFT);
            }
        }
        settle();
        clickDialog(activity, RemovePhoneFromListDialog.TAG, R.id.dialog_remove_phone_from_list_confirm_button);
        TestSupport.waitFor(() -> history(activity).equals(List.of(first)));

        // Clear the list through the title action and its dialog.
        click(list, R.id.item_phone_title_action_layout);
        clickDialog(activity, ClearListDialog.TAG, R.id.dialog_clear_list_confirm_button);
        String empty = activity.getString(R.string.fragment_search_history_empty);
        TestSupport.waitFor(() -> texts(list).contains(empty));
    }

    @Test
    public void phoneNumberNeedsOptionalPlusAndSevenToFifteenDigits() {
        for (String ok : "1234567 +1234567 123456789012345 +123456789012345".split(" ")) {
            assertTrue(ok, StringUtils.isValidPhoneNumber(ok));
        }
        for (String bad : new String[]{"", "+", "123456", "1234567890123456", "++1234567", "12+34567", "123 4567", "+1a34567"}) {
            assertFalse(bad, StringUtils.isValidPhoneNumber(bad));
        }
    }
}
