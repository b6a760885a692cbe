package spam.blocker.app.presentation.ui.search_result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static spam.blocker.app.presentation.ui.search.SearchTest.*;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import app.repository.Result;
import di.AppContainer;
import model.CallInfo;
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
        live.observeForever(r -> { });
        TestSupport.waitFor(() -> live.getValue() != null && live.getValue().status == 2 && List.of(numbers)
                .equals(live.getValue().data.stream().map(c -> c.phoneNumber).collect(Collectors.toList())));
    }

    private static void waitShown(MainActivity activity, int id, Predicate<List<String>> texts) {
        TestSupport.waitFor(() -> texts.test(texts(activity.findViewById(id))));
    }

    private static void report(MainActivity activity, String comment) {
        activity.findViewById(R.id.fragment_search_result_empty_report_button).performClick();
        TestSupport.waitFor(() -> true);
        ReportPhoneDialog dialog = (ReportPhoneDialog) current(activity).getChildFragmentManager()
                .findFragmentByTag(ReportPhoneDialog.TAG);
        ((EditText) dialog.requireView().findViewById(R.id.dialog_report_phone_comment_edit_text)).setText(comment);
        clickInDialog(activity, ReportPhoneDialog.TAG, R.id.dialog_report_phone_confirm_button);
    }

    @Test
    public void lookupShowsServerRecordBlocksAndReports() {
        String known = "+15550202001", unknown = "+15550202002";
        serverKnows("device-result", known, 1, "robocall", "sales");
        MainActivity activity = startOnSearch();
        search(activity, known);
        int scroll = R.id.fragment_search_result_nested_scroll_view;
        waitShown(activity, scroll, t -> t.containsAll(List.of(known, "Negative", "robocall", "sales")));
        ImageView icon = activity.findViewById(R.id.fragment_search_result_spam_type_image_view);
        assertEquals(R.drawable.ic_spam_negative, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(ContextCompat.getColor(activity, R.color.text_error),
                ((TextView) activity.findViewById(R.id.fragment_search_result_category_text_view)).getCurrentTextColor());
        stored(TargetType.SEARCH_HISTORY, known);

        activity.findViewById(R.id.fragment_search_result_copy_image_view).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(known, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Block, then unblock: the button and the blocklist follow.
        View block = activity.findViewById(R.id.fragment_search_result_blocklist_layout);
        TestSupport.waitFor(block::hasOnClickListeners);
        block.performClick();
        waitShown(activity, scroll, t -> t.contains("Unblock"));
        TestSupport.waitFor(() -> shownTexts(activity).contains(known + " added to the blocklist"));
        stored(TargetType.BLOCKLIST, known);
        block.performClick();
        waitShown(activity, scroll, t -> t.contains("Block"));
        TestSupport.waitFor(() -> shownTexts(activity).contains(known + " removed from the blocklist"));
        stored(TargetType.BLOCKLIST);

        // An unknown number shows no-results; its report reaches the server and the next lookup.
        activity.findViewById(R.id.fragment_search_result_back_image_view).performClick();
        TestSupport.waitFor(() -> screen(activity) == R.id.fragment_search);
        search(activity, unknown);
        waitShown(activity, R.id.fragment_search_result_empty_layout, t -> !t.isEmpty());
        assertFalse(activity.findViewById(scroll).isShown());
        report(activity, "pushy caller");
        TestSupport.waitFor(() -> shownTexts(activity).contains("Phone reported"));
        activity.onBackPressed();
        TestSupport.waitFor(() -> screen(activity) == R.id.fragment_search);
        search(activity, unknown);
        waitShown(activity, scroll, t -> t.containsAll(List.of(unknown, "Neutral", "pushy caller")));
        icon = activity.findViewById(R.id.fragment_search_result_spam_type_image_view);
        assertEquals(R.drawable.ic_spam_neutral, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Without a number the screen goes straight back.
        activity.onBackPressed();
        TestSupport.waitFor(() -> screen(activity) == R.id.fragment_search);
        nav(activity).navigate(R.id.action_fragment_search_to_fragment_search_result);
        assertEquals(R.id.fragment_search_result, screen(activity));
        TestSupport.waitFor(() -> screen(activity) == R.id.fragment_search);
    }

    @Test
    public void reportRefusedByServerShowsItsMessage() {
        Preferences.setXDeviceId("device-not-registered");
        MainActivity activity = startOnSearch();
        search(activity, "+15550202003");
        waitShown(activity, R.id.fragment_search_result_empty_layout, t -> !t.isEmpty());
        report(activity, "x");
        TestSupport.waitFor(() -> shownTexts(activity).contains("Unknown device"));
        assertNull(current(activity).getChildFragmentManager().findFragmentByTag(ReportPhoneDialog.TAG));
    }
}
