/*
 * Lets the user choose between two call block modes by tapping one of two cards, and, for the
 * silent mode, which spam type it targets. Each tap calls updateViews, which fades the chosen card
 * in and the other card to half opacity, and recolors both selection circles. It also shows or
 * hides the status rows and the radio group with animations, and fills the status text from the
 * callback's permission checks. Choices go out through ViewCallback, whose default does nothing
 * and reports permissions as granted. Because both the callback and the status-row flag are read
 * inside updateViews, setViewCallback and showStatusLayouts should come before setBlockMode.
 */
package spam.blocker.app.presentation.views.call_block_mode;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import model.BlockMode;
import model.SpamType;

import spam.blocker.app.R;

/**
 * Custom view to set up the call block mode
 */
public class CallBlockModeView extends ConstraintLayout {

    private View mRoot;

    private CardView mActiveCardView;
    private CircleImageView mActiveSelectionImageView;
    private ConstraintLayout mActiveStatusLayout;
    private TextView mActiveStatusTextView;
    private Button mActiveAllowPermissionsButton;

    private CardView mSilentCardView;
    private CircleImageView mSilentSelectionImageView;
    private RadioGroup mTargetSpamTypeRadioGroup;
    private RadioButton mTargetSpamTypeNegativeOnlyRadioButton;
    private RadioButton mTargetSpamTypeBothRadioButton;
    private ConstraintLayout mSilentStatusLayout;
    private TextView mSilentStatusTextView;
    private Button mSilentAllowPermissionsButton;

    /**
     * Replaced by setViewCallback. Until then, the default instance's no-op methods receive events
     * and its permission checks return true.
     */
    private ViewCallback mViewCallback;
    /**
     * Current selection. Card taps keep mSpamType and change only the mode.
     */
    private BlockMode mBlockMode;
    private SpamType mSpamType;
    /**
     * Read only inside updateViews, so a change made through showStatusLayouts appears on the next
     * mode update.
     */
    private boolean mShowStatusLayouts;

    public CallBlockModeView(Context context) {
        super(context);
        initViews(context);
    }

    public CallBlockModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CallBlockModeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public CallBlockModeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        mRoot = inflate(context, R.layout.view_call_block_mode, this);

        // Defaults are set before any listener can fire, so the first state is ACTIVE targeting
        // NEGATIVE with status rows shown. The views are not styled until updateViews runs.
        mViewCallback = new ViewCallback();
        mBlockMode = BlockMode.ACTIVE;
        mSpamType = SpamType.NEGATIVE;
        mShowStatusLayouts = true;

        mActiveCardView = findViewById(R.id.view_call_block_mode_active_card_view);
        mActiveCardView.setOnClickListener(v -> onActiveCardClick(v));
        mActiveSelectionImageView = findViewById(R.id.view_call_block_mode_active_selection_status_image_view);
        mActiveStatusLayout = findViewById(R.id.view_call_block_mode_active_status_layout);
        mActiveStatusTextView = findViewById(R.id.view_call_block_mode_active_status_description_text_view);
        mActiveAllowPermissionsButton = findViewById(R.id.view_call_block_mode_active_allow_permissions_button);
        mActiveAllowPermissionsButton.setOnClickListener(v -> onActiveAllowPermissionsClick(v));

        mSilentCardView = findViewById(R.id.view_call_block_mode_silent_card_view);
        mSilentCardView.setOnClickListener(v -> onSilentCardClick(v));
        mSilentSelectionImageView = findViewById(R.id.view_call_block_mode_silent_selection_status_image_view);
        mTargetSpamTypeRadioGroup = findViewById(R.id.view_call_block_mode_silent_target_spam_type_radio_group);
        mTargetSpamTypeNegativeOnlyRadioButton = findViewById(R.id.view_call_block_mode_silent_target_spam_type_negative_only_radio_button);
        mTargetSpamTypeBothRadioButton = findViewById(R.id.view_call_block_mode_silent_target_spam_type_both_radio_button);
        // Fires when the checked button changes, both from user taps and from checkTargetSpamType.
        // A cleared group reports an id matching neither button and is ignored without notifying
        // the callback.
        mTargetSpamTypeRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == mTargetSpamTypeNegativeOnlyRadioButton.getId()) {
                mSpamType = SpamType.NEGATIVE;
            } else if (checkedId == mTargetSpamTypeBothRadioButton.getId()) {
                // The "both" button stores SpamType.NEUTRAL.
                mSpamType = SpamType.NEUTRAL;
            } else {
                return;
            }
            mViewCallback.setTargetSpamType(mSpamType);
        });
        mSilentStatusLayout = findViewById(R.id.view_call_block_mode_silent_status_layout);
        mSilentStatusTextView = findViewById(R.id.view_call_block_mode_silent_status_description_text_view);
        mSilentAllowPermissionsButton = findViewById(R.id.view_call_block_mode_silent_allow_permissions_button);
        mSilentAllowPermissionsButton.setOnClickListener(v -> onSilentAllowPermissionsClick(v));
    }

    private void onActiveCardClick(View v) {
        // Reuses the current spam type, so switching modes keeps the silent-mode target choice.
        updateViews(BlockMode.ACTIVE, mSpamType);
    }

    private void onActiveAllowPermissionsClick(View v) {
        mViewCallback.requestActivePermissions();
    }

    private void onSilentCardClick(View v) {
        updateViews(BlockMode.SILENT, mSpamType);
    }

    private void onSilentAllowPermissionsClick(View v) {
        mViewCallback.requestSilentPermissions();
    }

    private void updateViews(BlockMode mode, SpamType spamType) {
        mBlockMode = mode;
        mSpamType = spamType;
        // Branches on the enum's ordinal: ordinal 0 highlights the silent card and shows the radio
        // group, and ordinal 1 highlights the active card. Any other ordinal restyles nothing but
        // still reaches the callback below.
        switch (mode.ordinal()) {
            case 0:
                mSilentCardView.animate().alpha(1f);
                mSilentSelectionImageView.setBorderColor(getContext().getResources()
                        .getColor(R.color.accent_transparent));
                mSilentSelectionImageView.setImageDrawable(new ColorDrawable(getContext().getResources()
                        .getColor(R.color.accent)));
                // The radio group is made visible and checked when its fade-in starts. That check
                // also reports the spam type to the callback through the group listener.
                mTargetSpamTypeRadioGroup.animate()
                        .alpha(1f)
                        .withStartAction(() -> checkTargetSpamType(spamType));
                // With status rows on, the layout becomes visible at the start of the fade-in;
                // with them off, it is removed outright.
                if (mShowStatusLayouts) {
                    mSilentStatusLayout.animate()
                            .alpha(1f)
                            .withStartAction(() -> showSilentStatusLayout());
                } else {
                    mSilentStatusLayout.setVisibility(GONE);
                }
                // Half opacity marks the card that is not selected.
                mActiveCardView.animate().alpha(0.5f);
                mActiveSelectionImageView.setBorderColor(getContext().getResources()
                        .getColor(R.color.loading_start));
                mActiveSelectionImageView.setImageDrawable(new ColorDrawable(getContext().getResources()
                        .getColor(R.color.loading_end)));
                if (mShowStatusLayouts) {
                    // Fading out first and setting GONE only in the end action keeps the row on
                    // screen until its alpha reaches 0, so the layout does not collapse mid-fade.
                    mActiveStatusLayout.animate()
                            .alpha(0f)
                            .withEndAction(() -> hideActiveStatusLayout());
                } else {
                    mActiveStatusLayout.setVisibility(GONE);
                }
                // The permission text and button are set even when the status layout is hidden, so
                // they are current if status rows are turned back on.
                if (!mViewCallback.isSilentPermissionsGranted()) {
                    mSilentStatusTextView.setText(getContext()
                            .getString(R.string.view_call_block_mode_silent_status_description_need_permissions));
                    mSilentAllowPermissionsButton.setVisibility(VISIBLE);
                } else {
                    mSilentStatusTextView.setText(getContext()
                            .getString(R.string.view_call_block_mode_silent_status_description_permissions_granted));
                    mSilentAllowPermissionsButton.setVisibility(GONE);
                }
                break;

            case 1:
                mActiveCardView.animate().alpha(1f);
                mActiveSelectionImageView.setBorderColor(getContext().getResources().getColor(R.color.accent_transparent));
                mActiveSelectionImageView.setImageDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.accent)));
                if (mShowStatusLayouts) {
                    mActiveStatusLayout.animate()
                            .alpha(1f)
                            .withStartAction(() -> showActiveStatusLayout());
                } else {
                    mActiveStatusLayout.setVisibility(GONE);
                }
                mSilentCardView.animate().alpha(0.5f);
                mSilentSelectionImageView.setBorderColor(getContext().getResources().getColor(R.color.loading_start));
                mSilentSelectionImageView.setImageDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.loading_end)));
                // Hidden only after its fade-out. The last checked button stays in place for when
                // the silent mode is chosen again.
                mTargetSpamTypeRadioGroup.animate()
                        .alpha(0f)
                        .withEndAction(() -> hideTargetSpamTypeRadioGroup());
                if (mShowStatusLayouts) {
                    mSilentStatusLayout.animate()
                            .alpha(0f)
                            .withEndAction(() -> hideSilentStatusLayout());
                } else {
                    mSilentStatusLayout.setVisibility(GONE);
                }
                if (!mViewCallback.isActivePermissionsGranted()) {
                    mActiveStatusTextView.setText(getContext()
                            .getString(R.string.view_call_block_mode_active_status_description_need_permissions));
                    mActiveAllowPermissionsButton.setVisibility(VISIBLE);
                } else {
                    mActiveStatusTextView.setText(getContext()
                            .getString(R.string.view_call_block_mode_active_status_description_permissions_granted));
                    mActiveAllowPermissionsButton.setVisibility(GONE);
                }
        }
        // Reported after every update, including when the mode did not change.
        mViewCallback.setBlockMode(mBlockMode);
    }

    private void hideActiveStatusLayout() {
        mActiveStatusLayout.setVisibility(GONE);
    }

    private void showActiveStatusLayout() {
        mActiveStatusLayout.setVisibility(VISIBLE);
    }

    private void hideTargetSpamTypeRadioGroup() {
        mTargetSpamTypeRadioGroup.setVisibility(GONE);
    }

    private void hideSilentStatusLayout() {
        mSilentStatusLayout.setVisibility(GONE);
    }

    /**
     * Picks the negative-only button for NEGATIVE and the "both" button for every other spam type.
     */
    private void checkTargetSpamType(SpamType spamType) {
        mTargetSpamTypeRadioGroup.setVisibility(VISIBLE);
        final var radioButton = spamType == SpamType.NEGATIVE ? mTargetSpamTypeNegativeOnlyRadioButton :
                mTargetSpamTypeBothRadioButton;
        mTargetSpamTypeRadioGroup.check(radioButton.getId());
    }

    private void showSilentStatusLayout() {
        mSilentStatusLayout.setVisibility(VISIBLE);
    }

    /**
     * The fields are set again inside updateViews, which restyles the views and reports the mode
     * to the callback. Calling this therefore notifies the callback just as a user tap would.
     */
    public void setBlockMode(BlockMode blockMode, SpamType targetSpamType) {
        mBlockMode = blockMode;
        mSpamType = targetSpamType;
        updateViews(blockMode, targetSpamType);
    }

    public void setViewCallback(ViewCallback viewCallback) {
        mViewCallback = viewCallback;
    }

    public void showStatusLayouts(boolean show) {
        mShowStatusLayouts = show;
    }

    /**
     * Subclasses override the methods they need. The permission checks return true, so without an
     * override the status text always reads as granted and the allow buttons stay hidden.
     */
    public static class ViewCallback {
        public void setBlockMode(BlockMode blockMode) {
        }

        public void setTargetSpamType(SpamType targetSpamType) {
        }

        public void requestActivePermissions() {
        }

        public void requestSilentPermissions() {
        }

        public boolean isActivePermissionsGranted() {
            return true;
        }

        public boolean isSilentPermissionsGranted() {
            return true;
        }
    }
}
