/*
 * A frameless dialog that shows one phone number, lets the user pick one of three spam types by
 * tapping cards, takes an optional comment, and on confirm closes itself and hands the chosen type
 * and comment to the callback. The view is inflated in onCreateView, and initViews then wires
 * every control and preselects NEUTRAL. setPhoneNumber must be called before the view is created,
 * because the number is copied into the text view only once. The callback is read only at confirm
 * time, so it can be set any time before then.
 */
package spam.blocker.app.presentation.ui._dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import model.SpamType;

import spam.blocker.app.R;

public class ReportPhoneDialog extends DialogFragment {
    public final static String TAG = ReportPhoneDialog.class.getName();

    private View mView;
    private ImageView mCloseImageView;
    private TextView mPhoneNumberTextView;
    private CardView mPositiveCardView;
    private TextView mPositiveTextView;
    private CardView mNeutralCardView;
    private TextView mNeutralTextView;
    private CardView mNegativeCardView;
    private TextView mNegativeTextView;
    private EditText mCommentEditText;
    private Button mConfirmButton;

    /**
     * Starts as the no-op base callback, so confirming without ever calling setDialogCallback does
     * nothing instead of failing.
     */
    private DialogCallback mDialogCallback = new DialogCallback();
    /**
     * Read only once, in initViews; changing it after the view exists does not update the shown
     * number.
     */
    private String mPhoneNumber;
    private SpamType mSpamType;

    private void initViews() {
        mCloseImageView = mView.findViewById(R.id.dialog_report_phone_close_image_view);
        mCloseImageView.setOnClickListener(v -> onCloseClick());

        mPhoneNumberTextView = mView.findViewById(R.id.dialog_report_phone_number_text_view);
        mPhoneNumberTextView.setText(mPhoneNumber);

        mPositiveCardView = mView.findViewById(R.id.dialog_report_phone_spam_type_positive_card_view);
        mPositiveTextView = mView.findViewById(R.id.dialog_report_phone_spam_type_positive_text_view);
        mPositiveCardView.setOnClickListener(v -> onPositiveClick());

        mNeutralCardView = mView.findViewById(R.id.dialog_report_phone_spam_type_neutral_card_view);
        mNeutralTextView = mView.findViewById(R.id.dialog_report_phone_spam_type_neutral_text_view);
        mNeutralCardView.setOnClickListener(v -> onNeutralClick());

        mNegativeCardView = mView.findViewById(R.id.dialog_report_phone_spam_type_negative_card_view);
        mNegativeTextView = mView.findViewById(R.id.dialog_report_phone_spam_type_negative_text_view);
        mNegativeCardView.setOnClickListener(v -> onNegativeClick());

        mCommentEditText = mView.findViewById(R.id.dialog_report_phone_comment_edit_text);

        mConfirmButton = mView.findViewById(R.id.dialog_report_phone_confirm_button);
        mConfirmButton.setOnClickListener(v -> onConfirmClick());

        // Preselecting NEUTRAL both paints the three cards consistently and guarantees mSpamType
        // is set before the confirm button can be pressed.
        selectSpamType(SpamType.NEUTRAL);
    }

    private void onCloseClick() {
        dismiss();
    }

    private void onPositiveClick() {
        selectSpamType(SpamType.POSITIVE);
    }

    private void onNeutralClick() {
        selectSpamType(SpamType.NEUTRAL);
    }

    private void onNegativeClick() {
        selectSpamType(SpamType.NEGATIVE);
    }

    private void onConfirmClick() {
        // The comment is read from the held EditText after dismiss; an empty field gives an empty
        // string, not null.
        dismiss();
        mDialogCallback.reportPhone(mSpamType, mCommentEditText.getText().toString());
    }

    /**
     * Selects [SpamType].
     *
     * @param type selected type.
     */
    private void selectSpamType(SpamType type) {
        // Stores the type, then repaints all three cards: the chosen one gets the accent
        // background with text_when_filled text, and the other two are reset to background with
        // text_primary. For example, tapping Negative while Neutral is selected fills Negative and
        // returns Neutral to the plain look, so only one card ever appears selected.
        mSpamType = type;
        // A type other than these three is still stored, but the card colors stay as they were.
        switch (mSpamType) {
            case NEGATIVE:
                mPositiveCardView.setCardBackgroundColor(mView.getContext().getResources().getColor(R.color.background));
                mPositiveTextView.setTextColor(mView.getContext().getResources().getColor(R.color.text_primary));

                mNeutralCardView.setCardBackgroundColor(mView.getContext().getResources().getColor(R.color.background));
                mNeutralTextView.setTextColor(mView.getContext().getResources().getColor(R.color.text_primary));

                mNegativeCardView.setCardBackgroundColor(mView.getContext().getResources().getColor(R.color.accent));
                mNegativeTextView.setTextColor(mView.getContext().getResources().getColor(R.color.text_when_filled));
                break;
            case NEUTRAL:
                mPositiveCardView.setCardBackgroundColor(mView.getContext().getResources().getColor(R.color.background));
                mPositiveTextView.setTextColor(mView.getContext().getResources().getColor(R.color.text_primary));

                mNeutralCardView.setCardBackgroundColor(mView.getContext().getResources().getColor(R.color.accent));
                mNeutralTextView.setTextColor(mView.getContext().getResources().getColor(R.color.text_when_filled));

                mNegativeCardView.setCardBackgroundColor(mView.getContext().getResources().getColor(R.color.background));
                mNegativeTextView.setTextColor(mView.getContext().getResources().getColor(R.color.text_primary));
                break;
            case POSITIVE:
                mPositiveCardView.setCardBackgroundColor(mView.getContext().getResources().getColor(R.color.accent));
                mPositiveTextView.setTextColor(mView.getContext().getResources().getColor(R.color.text_when_filled));

                mNeutralCardView.setCardBackgroundColor(mView.getContext().getResources().getColor(R.color.background));
                mNeutralTextView.setTextColor(mView.getContext().getResources().getColor(R.color.text_primary));

                mNegativeCardView.setCardBackgroundColor(mView.getContext().getResources().getColor(R.color.background));
                mNegativeTextView.setTextColor(mView.getContext().getResources().getColor(R.color.text_primary));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is built, for STYLE_NO_FRAME and
        // DialogStyle to take effect.
        this.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        mView = inflater.inflate(R.layout.dialog_report_phone, container, false);
        // initViews looks up every control through mView, so mView must be assigned before it
        // runs.
        initViews();
        return mView;
    }

    public void setDialogCallback(DialogCallback dialogCallback) {
        this.mDialogCallback = dialogCallback;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.mPhoneNumber = phoneNumber;
    }

    /**
     * A class with an empty method rather than an interface, so callers override only what they
     * need, and an unset callback is a harmless no-op.
     */
    public static class DialogCallback {
        public void reportPhone(SpamType type, String comment) {
        }
    }
}
