package spam.blocker.app.presentation.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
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

    /** Registers the device, stores its id and has it report the number once per comment. */
    public static void serverKnows(String device, String number, int type, String... comments) {
        Api api = Api.getInstance();
        await(api.newDevice(device, NewDeviceRequest.create("en", "1.4", "model", "14")));
        for (String comment : comments) {
            await(api.reportPhoneNumber(device, ReportPhoneNumberRequest.create(number, type, comment)));
        }
        Preferences.setXDeviceId(device);
    }

    private static void await(Single<?> single) {
        Object[] outcome = new Object[1];
        single.subscribe(v -> outcome[0] = v, e -> outcome[0] = e);
        TestSupport.waitFor(() -> outcome[0] != null);
    }

    /** Launches the app with the stored device id and opens search from home's bottom bar. */
    public static MainActivity startOnSearch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> screen(activity) == R.id.fragment_home);
        activity.findViewById(R.id.view_bottom_nav_home_scene_search).performClick();
        TestSupport.waitFor(() -> screen(activity) == R.id.fragment_search);
        return activity;
    }

    public static NavController nav(MainActivity activity) {
        return Navigation.findNavController(activity, R.id.activity_main_nav_host_fragment);
    }

    public static int screen(MainActivity activity) {
        return nav(activity).getCurrentDestination().getId();
    }

    public static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_main_nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Clicks a view of the current screen's dialog with that tag. */
    public static DialogFragment clickInDialog(MainActivity activity, String tag, int id) {
        DialogFragment dialog = (DialogFragment) current(activity).getChildFragmentManager().findFragmentByTag(tag);
        dialog.requireView().findViewById(id).performClick();
        TestSupport.waitFor(() -> true);
        return dialog;
    }

    /** Texts of the TextViews shown under the view, in drawing order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.isShown() && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static List<String> shownTexts(MainActivity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Types the number and presses Search, then lets the result screen's 5-10 s timer run out. */
    public static void search(MainActivity activity, String number) {
        ((SearchView) activity.findViewById(R.id.fragment_search_phone_number_search_view)).setQuery(number, false);
        activity.findViewById(R.id.fragment_search_start_searching_button).performClick();
        TestSupport.waitFor(() -> screen(activity) == R.id.fragment_search_result);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    private static List<String> history(MainActivity activity) {
        return texts(activity.findViewById(R.id.fragment_search_history_recycler_view)).stream()
                .filter(s -> s.startsWith("+1555")).collect(Collectors.toList());
    }

    @Test
    public void validNumberSearchesAndHistoryListsLookupsNewestFirst() throws Exception {
        String first = "+15551234567", second = "+15557654321";
        serverKnows("device-search", first, 2, "c");
        serverKnows("device-search", second, 2, "c");
        MainActivity activity = startOnSearch();
        SearchView field = activity.findViewById(R.id.fragment_search_phone_number_search_view);
        Button button = activity.findViewById(R.id.fragment_search_start_searching_button);
        assertEquals("+1", field.getQuery().toString());
        field.setQuery("", false);
        assertEquals("+1", field.getQuery().toString());
        field.setQuery("+1555", false);
        assertFalse(button.isEnabled());
        field.setQuery(first, false);
        assertTrue(button.isEnabled());

        for (String number : new String[]{first, second}) {
            search(activity, number);
            Bundle args = nav(activity).getBackStackEntry(R.id.fragment_search_result).getArguments();
            assertEquals(number, args.getString("BUNDLE_PHONE_NUMBER"));
            assertEquals(1, args.getInt("BUNDLE_TARGET_TYPE"));
            TestSupport.waitFor(() -> texts(activity.findViewById(R.id.fragment_search_result_nested_scroll_view)).contains(number));
            activity.findViewById(R.id.fragment_search_result_back_image_view).performClick();
            TestSupport.waitFor(() -> screen(activity) == R.id.fragment_search);
        }
        TestSupport.waitFor(() -> history(activity).equals(List.of(second, first)));

        // Swipe the newest row away and confirm.
        RecyclerView list = activity.findViewById(R.id.fragment_search_history_recycler_view);
        ItemTouchHelper helper = null;
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                helper = (ItemTouchHelper) list.getItemDecorationAt(i);
            }
        }
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(helper)).onSwiped(list.findViewHolderForAdapterPosition(2), ItemTouchHelper.LEFT);
        TestSupport.waitFor(() -> true);
        clickInDialog(activity, RemovePhoneFromListDialog.TAG, R.id.dialog_remove_phone_from_list_confirm_button);
        TestSupport.waitFor(() -> history(activity).equals(List.of(first)));

        // Clear the list through the title action and its dialog.
        activity.findViewById(R.id.item_phone_title_action_layout).performClick();
        TestSupport.waitFor(() -> true);
        clickInDialog(activity, ClearListDialog.TAG, R.id.dialog_clear_list_confirm_button);
        String empty = activity.getString(R.string.fragment_search_history_empty);
        TestSupport.waitFor(() -> shownTexts(activity).contains(empty));
    }

    @Test
    public void phoneNumberNeedsOptionalPlusAndSevenToFifteenDigits() {
        for (String valid : new String[]{"1234567", "+1234567", "123456789012345", "+123456789012345"}) {
            assertTrue(valid, StringUtils.isValidPhoneNumber(valid));
        }
        for (String bad : new String[]{"", "+", "123456", "+123456", "1234567890123456", "++1234567",
                "1234+567", "123 4567", "123-4567", "+1a34567"}) {
            assertFalse(bad, StringUtils.isValidPhoneNumber(bad));
        }
    }
}
