/*
 * Shows the lookup result for one phone number passed in the fragment arguments. After a random
 * wait, it asks the view model for the number's info. On success it loads a rewarded ad whose
 * callbacks reveal the result, and on error it shows an empty state. setStatus switches among
 * three panels (searching, result, no results) and relies on the fields that initViews binds. Once
 * a result is shown, fillViews wires the copy, block or unblock, and report actions, each
 * observing view-model LiveData tied to the view lifecycle. mCountDownTimer is shared with
 * onDestroyView so a pending lookup is dropped when the view goes away.
 */
package spam.blocker.app.presentation.ui.search_result;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

import app.repository.Result;

import model.CallInfo;
import model.SpamType;
import model.TargetType;

import ads.RewardedAdListener;

import app.db.CallbackHandler;

import analytics.EventLogger;

import java.util.Random;

import spam.blocker.app.R;
import spam.blocker.app.presentation.ui._base.BaseFragment;
import spam.blocker.app.presentation.ui._dialogs.ReportPhoneDialog;
import spam.blocker.app.presentation.views.adapters.ReviewAdapter;
import spam.blocker.app.presentation.views.top_alert.TopAlert;

public class SearchResultFragment extends BaseFragment {
    public static final String TAG = SearchResultFragment.class.getName();

    /**
     * Panel states understood by setStatus; any other value matches no case and changes nothing.
     */
    private static final int LOADING = 0;
    private static final int RESULT = 1;
    private static final int NO_RESULTS = 2;

    private SearchResultViewModel mViewModel;

    private View mView;

    private ImageView mBackImageView;

    private ConstraintLayout mSearchingLayout;
    private LottieAnimationView mSearchingAnimationView;

    private NestedScrollView mResultScrollView;
    private ImageView mSpamTypeImageView;
    private TextView mPhoneNumberTextView;
    private ImageView mCopyImageView;
    private TextView mCategoryTextView;

    private ConstraintLayout mBlockUnblockLayout;
    private ImageView mBlockUnblockImageView;
    private TextView mBlockUnblockTextView;

    private ConstraintLayout mReportLayout;
    private ImageView mReportImageView;

    private RecyclerView mReviewsRecyclerView;
    private ReviewAdapter mReviewAdapter;

    private ConstraintLayout mNoResultsLayout;
    private Button mNoResultsReportButton;

    /**
     * Set in onCreateView, cancelled and cleared in onDestroyView; whether it is null tells
     * onFinish if the view still exists.
     */
    private CountDownTimer mCountDownTimer;

    @Nullable
    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_search_result, container, false);
        mViewModel = new ViewModelProvider(this).get(SearchResultViewModel.class);

        // Must run before setStatus below, which touches the panel fields assigned here.
        initViews();
        // A missing, null or empty BUNDLE_PHONE_NUMBER leaves nothing to look up, so the fragment
        // pops itself instead of searching.
        if (getArguments() != null &&
                getArguments().getString("BUNDLE_PHONE_NUMBER") != null &&
                !getArguments().getString("BUNDLE_PHONE_NUMBER").isEmpty()) {
            setStatus(LOADING);
            // The lookup starts only when the timer finishes. The delay is 5000 ms plus
            // nextInt(5001), so it ranges from 5000 to 10000 ms; a draw of 2300 waits 7300 ms. The
            // 1000 ms tick only drives the empty onTick.
            mCountDownTimer = new CountDownTimer(5000 + new Random().nextInt(5001), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Should be empty
                }

                @Override
                public void onFinish() {
                    // Skips the lookup once onDestroyView has cleared the field, since
                    // getViewLifecycleOwner throws when there is no view. BUNDLE_TARGET_TYPE
                    // defaults to 0 and is used as the index into TargetType.ALL.
                    if (mCountDownTimer != null)
                        mViewModel.getPhoneNumberInfo(getArguments().getString("BUNDLE_PHONE_NUMBER"), TargetType.ALL.get(getArguments().getInt("BUNDLE_TARGET_TYPE", 0)))
                                .observe(getViewLifecycleOwner(), SearchResultFragment.this::onGetPhoneNumberInfo);
                }
            }.start();
        } else {
            getNavigation().popBackStack();
        }
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops a pending onFinish, and nulling the field makes the guard in onFinish
        // skip the lookup as well.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    private void initViews() {
        mBackImageView = mView.findViewById(R.id.fragment_search_result_back_image_view);
        mBackImageView.setOnClickListener(this::navigateBack);

        mSearchingLayout = mView.findViewById(R.id.fragment_search_result_searching_layout);
        mSearchingAnimationView = mView.findViewById(R.id.fragment_search_result_searching_lottie_animation_view);

        mResultScrollView = mView.findViewById(R.id.fragment_search_result_nested_scroll_view);
        mSpamTypeImageView = mView.findViewById(R.id.fragment_search_result_spam_type_image_view);
        mPhoneNumberTextView = mView.findViewById(R.id.fragment_search_result_number_text_view);
        mCopyImageView = mView.findViewById(R.id.fragment_search_result_copy_image_view);
        mCategoryTextView = mView.findViewById(R.id.fragment_search_result_category_text_view);

        mBlockUnblockLayout = mView.findViewById(R.id.fragment_search_result_blocklist_layout);
        mBlockUnblockImageView = mView.findViewById(R.id.fragment_search_result_blocklist_image_view);
        mBlockUnblockTextView = mView.findViewById(R.id.fragment_search_result_blocklist_text_view);

        mReportLayout = mView.findViewById(R.id.fragment_search_result_report_layout);
        mReportImageView = mView.findViewById(R.id.fragment_search_result_report_image_view);

        mReviewsRecyclerView = mView.findViewById(R.id.fragment_search_result_reviews_recycler_view);
        // The list needs a layout manager before fillViews sets its adapter.
        mReviewsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mNoResultsLayout = mView.findViewById(R.id.fragment_search_result_empty_layout);
        mNoResultsReportButton = mView.findViewById(R.id.fragment_search_result_empty_report_button);
    }

    /**
     * Methods implementations
     */

    private void navigateBack(View v) {
        getNavigation().popBackStack();
    }

    public final void onGetPhoneNumberInfo(Result<CallInfo> result) {
        // Only statuses 2 and 4 are handled; any other emission leaves the searching panel
        // showing.
        switch (result.status) {
            case 2:
                // Success: the result is shown from the rewarded ad callbacks
                FragmentActivity activity = getActivity();
                // The ad unit id comes from resources. The two lambdas given to RewardedAdListener
                // are identical, so whichever one it calls shows the same result.
                RewardedAd.load(activity, activity.getString(R.string.admob_feed_reward_id),
                        new AdRequest.Builder().build(),
                        new RewardedAdListener(() -> processPhoneInfo(result), activity, () -> processPhoneInfo(result)));
                break;
            case 4:
                // Error
                setStatus(NO_RESULTS);
                break;
        }
    }

    /**
     * Entry points of the two rewarded-ad callbacks; both take the fragment explicitly and show
     * the result.
     */
    public static void handleSearchResult(SearchResultFragment fragment, Result result) {
        fragment.processPhoneInfo(result);
    }

    public static void onPhoneInfoLoaded(SearchResultFragment fragment, Result result) {
        fragment.processPhoneInfo(result);
    }

    /**
     * Reached only from the success branch, so data is cast to CallInfo without a check. An ad
     * that answers after the view is gone shows nothing.
     */
    private void processPhoneInfo(@androidx.annotation.NonNull Result result) {
        if (getView() == null) return;
        // The completion event is logged only when the view still exists, together with switching
        // to the result panel.
        EventLogger.logEvent("search_completed");
        setStatus(RESULT);
        fillViews((CallInfo) result.data);
    }

    private void fillViews(CallInfo callInfo) {
        // The spam type's position selects the icon and the category colour
        switch (callInfo.spamType.ordinal()) {
            // Ordinal 0, or any ordinal past 3, matches no case and keeps the icon and category
            // colour from the layout.
            case 2:
                mSpamTypeImageView.setImageResource(R.drawable.ic_spam_positive);
                mCategoryTextView.setTextColor(getResources().getColor(R.color.text_accent));
                break;
            case 1:
                mSpamTypeImageView.setImageResource(R.drawable.ic_spam_negative);
                mCategoryTextView.setTextColor(getResources().getColor(R.color.text_error));
                break;
            case 3:
                mSpamTypeImageView.setImageResource(R.drawable.ic_spam_neutral);
                mCategoryTextView.setTextColor(getResources().getColor(R.color.text_primary));
                break;
        }
        mPhoneNumberTextView.setText(callInfo.phoneNumber);
        mCategoryTextView.setText(callInfo.category);

        // Each listener captures this callInfo, so every fillViews call rebinds the actions to the
        // number just shown.
        mCopyImageView.setOnClickListener(view -> copyPhoneNumber(callInfo, view));

        // The adapter is rebuilt for each result from callInfo.reviews, with an actions listener
        // that overrides nothing.
        mReviewAdapter = new ReviewAdapter.Builder(callInfo.reviews)
                .setupTitle(R.string.fragment_search_result_reviews_title)
                .setupEmptyList(R.string.fragment_search_result_reviews_empty)
                .setActionsListener(new ReviewAdapter.ActionsListener() {}).build();
        mReviewsRecyclerView.setAdapter(mReviewAdapter);

        // Until this LiveData emits with status 2, the block button keeps its layout text and gets
        // no click listener from this code.
        mViewModel.getBlockedPhone(callInfo.phoneNumber).observe(getViewLifecycleOwner(), result -> updateBlockButton(callInfo, result));

        mReportLayout.setOnClickListener(view -> reportPhoneFromLayout(callInfo, view));
    }

    private void copyPhoneNumber(CallInfo callInfo, View view) {
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is empty; only the number text is copied.
        ClipData clipData = ClipData.newPlainText("", callInfo.phoneNumber);
        cm.setPrimaryClip(clipData);

        TopAlert.showSuccess(getActivity(), getString(R.string.fragment_search_result_phone_copied));
    }

    private void updateBlockButton(CallInfo callInfo, Result result) {
        // Status 2 with non-null data switches the button to unblock, and status 2 with null data
        // switches it to block. Any other status leaves the label and listener as they were.
        if (result.status == 2) {
            if (result.data != null) {
                mBlockUnblockTextView.setText(getString(R.string.fragment_search_result_unblock));
                mBlockUnblockLayout.setOnClickListener(view -> unblockPhone(callInfo, view));
            } else {
                mBlockUnblockTextView.setText(getString(R.string.fragment_search_result_block));
                mBlockUnblockLayout.setOnClickListener(view -> blockPhone(callInfo, view));
            }
        }
    }

    private void unblockPhone(CallInfo callInfo, View view) {
        // Each click starts a new request and adds an observer on its own LiveData, bound to the
        // view lifecycle.
        mViewModel.unblockPhone(callInfo.phoneNumber).observe(getViewLifecycleOwner(), result -> handleUnblockResult(callInfo, result));
    }

    public static void onUnblockPhoneResult(SearchResultFragment fragment, CallInfo callInfo, Result result) {
        fragment.handleUnblockResult(callInfo, result);
    }

    private void handleUnblockResult(CallInfo callInfo, Result result) {
        // Status 2 logs the event and shows a success alert naming the number; status 4 shows the
        // message carried by the result. Other statuses show nothing.
        switch (result.status) {
            case 2:
                EventLogger.logEvent("removed_from_blocklist");
                TopAlert.showSuccess(getActivity(), getString(R.string.fragment_search_result_phone_unblocked, callInfo.phoneNumber));
                break;
            case 4:
                TopAlert.showError(getActivity(), result.message);
                break;
        }
    }

    private void blockPhone(CallInfo callInfo, View view) {
        mViewModel.blockPhone(callInfo.phoneNumber).observe(getViewLifecycleOwner(), result -> handleBlockResult(callInfo, result));
    }

    private void handleBlockResult(CallInfo callInfo, Result result) {
        // Same handling as handleUnblockResult, with the added-to-blocklist event and message.
        switch (result.status) {
            case 2:
                EventLogger.logEvent("added_to_blocklist");
                TopAlert.showSuccess(getActivity(), getString(R.string.fragment_search_result_phone_blocked, callInfo.phoneNumber));
                break;
            case 4:
                TopAlert.showError(getActivity(), result.message);
                break;
        }
    }

    private void reportPhoneFromLayout(CallInfo callInfo, View view) {
        showReportPhoneDialog(callInfo.phoneNumber);
    }

    private void reportCurrentNumber(View view) {
        // Used from the no-results panel, where no CallInfo exists, so the number comes from the
        // arguments that onCreateView already checked as non-empty.
        showReportPhoneDialog(getArguments().getString("BUNDLE_PHONE_NUMBER"));
    }

    private void showReportPhoneDialog(String phoneNumber) {
        // A new dialog is created per call. The callback captures phoneNumber, so the report goes
        // out for the number the dialog was opened with.
        ReportPhoneDialog reportPhoneDialog = new ReportPhoneDialog();
        reportPhoneDialog.setPhoneNumber(phoneNumber);
        reportPhoneDialog.setDialogCallback(new ReportPhoneDialog.DialogCallback() {
            @Override
            public void reportPhone(SpamType spamType, String text) {
                // Any emitted result dismisses the dialog, without checking its status.
                // CallbackHandler kind 13 shows the outcome.
                LiveData<Result> report = mViewModel.reportPhone(phoneNumber, spamType, text);
                report.observe(getViewLifecycleOwner(), result -> reportPhoneDialog.dismiss());
                report.observe(getViewLifecycleOwner(), new CallbackHandler(new ReportCallback(SearchResultFragment.this), 13));
            }
        });
        // The dialog is shown through the child fragment manager, tying it to this fragment.
        reportPhoneDialog.show(getChildFragmentManager(), ReportPhoneDialog.TAG);
    }

    /**
     * Holds the fragment for CallbackHandler kind 13, which shows the outcome of a report.
     */
    public static final class ReportCallback {
        public final SearchResultFragment fragment;

        public ReportCallback(SearchResultFragment fragment) {
            this.fragment = fragment;
        }
    }

    private void setStatus(int status) {
        // Each case hides the other two panels before showing its own, so exactly one panel is
        // visible after any of the three states.
        switch (status) {
            case LOADING:
                mNoResultsLayout.setVisibility(View.GONE);
                mResultScrollView.setVisibility(View.GONE);
                mSearchingLayout.setVisibility(View.VISIBLE);
                // The animation is set and restarted on every entry to LOADING. RESULT cancels it,
                // while NO_RESULTS only hides its layout.
                mSearchingAnimationView.setAnimation(R.raw.search);
                mSearchingAnimationView.playAnimation();
                break;
            case RESULT:
                mNoResultsLayout.setVisibility(View.GONE);
                mSearchingLayout.setVisibility(View.GONE);
                mSearchingAnimationView.cancelAnimation();
                mResultScrollView.setVisibility(View.VISIBLE);
                break;
            case NO_RESULTS:
                mSearchingLayout.setVisibility(View.GONE);
                mResultScrollView.setVisibility(View.GONE);

                mNoResultsLayout.setVisibility(View.VISIBLE);
                // The empty-state report button gets its listener only here, when the no-results
                // state is reached.
                mNoResultsReportButton.setOnClickListener(this::reportCurrentNumber);
                break;
        }
    }
}
