/*
 * Tests the search result screen against the test server, opened through the search screen with
 * SearchTest's helpers. It checks a server record's texts, icon and category colour, and blocking
 * and unblocking as the button, banner and stored blocklist follow them. It also checks a late
 * result on a screen that was left, reporting an unknown number, and opening the screen without a
 * number. stored polls the repository's LiveData for a type's list, result reads the shown record,
 * and report submits the no-results dialog. A second test checks the banner when the server
 * refuses a report.
 */
package spam.blocker.app.presentation.ui.search_result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static spam.blocker.app.presentation.ui.intro.IntroTest.*;
import static spam.blocker.app.presentation.ui.search.SearchTest.*;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.navigation.Navigation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import app.repository.Result;
import di.AppContainer;
import model.CallInfo;
import model.SpamType;
import model.TargetType;
import spam.blocker.app.R;
import spam.blocker.app.TestSupport;
import spam.blocker.app.data.preferences.Preferences;
import spam.blocker.app.presentation.ui._dialogs.ReportPhoneDialog;
import spam.blocker.app.presentation.ui.main.MainActivity;

/** Search result screen opened from the search screen, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /** Waits until the stored list of that type holds these numbers. */
    private static void stored(TargetType type, String... numbers) {
        LiveData<Result<List<CallInfo>>> live = AppContainer.getInstance().getPhoneRepository().getPhonesByType(type);
        // An observer is attached so the LiveData becomes active and loads. It is never removed.
        live.observeForever(r -> { });
        // Waits until the status field equals 2 and the listed numbers equal the given ones in
        // order. Passing no numbers waits for an empty list.
        TestSupport.waitFor(() -> live.getValue() != null && live.getValue().status == 2 && List.of(numbers)
                .equals(live.getValue().data.stream().map(c -> c.phoneNumber).collect(Collectors.toList())));
    }

    /** Waits for the shown result, checks its icon and category colour, gives its texts. */
    private static String result(MainActivity activity, int icon, int colour) {
        TestSupport.waitFor(() -> activity.findViewById(R.id.fragment_search_result_nested_scroll_view).isShown());
        ImageView image = activity.findViewById(R.id.fragment_search_result_spam_type_image_view);
        // The drawable is identified by the resource id it was created from, so the spam-type icon
        // is checked exactly.
        assertEquals(icon, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(activity.getColor(colour), ((TextView) activity.findViewById(R.id.fragment_search_result_category_text_view)).getCurrentTextColor());
        return texts(activity.findViewById(R.id.fragment_search_result_nested_scroll_view));
    }

    /** Reports the no-results screen's number with the comment (NEUTRAL, preselected). */
    private static void report(MainActivity activity, String comment) {
        TestSupport.waitFor(() -> activity.findViewById(R.id.fragment_search_result_empty_layout).isShown());
        click(activity.getWindow().getDecorView(), R.id.fragment_search_result_empty_report_button);
        // A reference to the dialog is kept so that, after confirm, getDialog returning null shows
        // that it was dismissed.
        ReportPhoneDialog dialog = (ReportPhoneDialog) activity.getSupportFragmentManager().findFragmentById(R.id.activity_main_nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager().findFragmentByTag(ReportPhoneDialog.TAG);
        ((EditText) dialog.requireView().findViewById(R.id.dialog_report_phone_comment_edit_text)).setText(comment);
        clickDialog(activity, ReportPhoneDialog.TAG, R.id.dialog_report_phone_confirm_button);
        assertNull(dialog.getDialog());
    }

    @Test
    public void lookupShowsServerRecordBlocksAndReports() {
        String known = "+15550202001", unknown = "+15550202002";
        // Two reports of type 1 give a record shown as Negative, with both comments in report
        // order.
        serverKnows("device-result", known, 1, "robocall", "sales");
        MainActivity activity = startOnSearch();
        search(activity, known);
        assertEquals(known + " Negative Block Report Reviews robocall sales ",
                result(activity, R.drawable.ic_spam_negative, R.color.text_error));
        // A lookup also stores the number in the search history.
        stored(TargetType.SEARCH_HISTORY, known);

        // Block, then unblock: the button and the blocklist follow.
        View block = activity.findViewById(R.id.fragment_search_result_blocklist_layout);
        // The button gets its listener only once the result is loaded, so clicking earlier would
        // do nothing.
        TestSupport.waitFor(block::hasOnClickListeners);
        click(block, block.getId());
        TestSupport.waitFor(() -> texts(block).equals("Unblock ") && banner(activity).endsWith(known + " added to the blocklist"));
        stored(TargetType.BLOCKLIST, known);
        click(block, block.getId());
        TestSupport.waitFor(() -> texts(block).equals("Block ") && banner(activity).endsWith("removed from the blocklist"));
        // With no numbers given, this waits for the stored blocklist to be empty again.
        stored(TargetType.BLOCKLIST);

        // A rewarded ad that answers after the screen is left shows nothing there.
        SearchResultFragment left = (SearchResultFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.activity_main_nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
        activity.onBackPressed();
        settle();
        CallInfo late = new CallInfo();
        late.phoneNumber = known;
        late.spamType = SpamType.NEGATIVE;
        SearchResultFragment.handleSearchResult(left, Result.success(late));

        // An unknown number shows no-results; its report reaches the server and the next lookup.
        search(activity, unknown);
        // An unknown number gives the no-results layout, whose report button opens the dialog with
        // NEUTRAL preselected.
        report(activity, "pushy caller");
        TestSupport.waitFor(() -> banner(activity).endsWith("Phone reported"));
        activity.onBackPressed();
        settle();
        // The same number looked up again now returns the reported comment as a Neutral record.
        search(activity, unknown);
        assertEquals(unknown + " Neutral Block Report Reviews pushy caller ",
                result(activity, R.drawable.ic_spam_neutral, R.color.text_primary));

        // Without a number the screen goes straight back.
        activity.onBackPressed();
        settle();
        // Navigates without a phone-number argument. The result screen is current at first, and
        // after settle it has popped back to search.
        Navigation.findNavController(activity, R.id.activity_main_nav_host_fragment).navigate(R.id.action_fragment_search_to_fragment_search_result);
        assertEquals(R.id.fragment_search_result, screen(activity));
        settle();
        assertEquals(R.id.fragment_search, screen(activity));
    }

    @Test
    public void reportRefusedByServerShowsItsMessage() {
        // This id was never registered with the server, so the server refuses the report, and its
        // message appears in the banner.
        Preferences.setXDeviceId("device-not-registered");
        MainActivity activity = startOnSearch();
        search(activity, "+15550202003");
        report(activity, "x");
        TestSupport.waitFor(() -> banner(activity).endsWith("Unknown device"));
    }
}
