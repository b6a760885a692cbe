/*
 * Asks the user to confirm removing one number from a list, and shows that number as the title.
 * Close and cancel both dismiss the dialog and call DialogCallback.cancel. Confirm dismisses it
 * and calls removeFromList. setPhoneNumber and setDialogCallback must be called before the view is
 * created, since initViews reads the number only once.
 */
package spam.blocker.app.presentation.ui._dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import spam.blocker.app.R;

public class RemovePhoneFromListDialog extends DialogFragment {

    public static final String TAG = RemovePhoneFromListDialog.class.getName();

    private TextView mTitleTextView;
    private ImageView mCloseImageView;
    private Button mCancelButton;
    private Button mConfirmButton;

    private View mView;

    /**
     * Null until setPhoneNumber is called; a null number leaves the title empty.
     */
    private String mPhoneNumber;

    /**
     * The no-op default means the buttons never dereference null.
     */
    private
    DialogCallback mDialogCallback = new DialogCallback();

    public static class DialogCallback{
        public void cancel(){}
        public void removeFromList(){}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME removes the default frame, leaving the look to R.style.DialogStyle.
        setStyle(STYLE_NO_FRAME, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dialog_remove_phone_from_list, container, false);
        initViews();
        return mView;
    }

    public void setDialogCallback(DialogCallback dialogCallback) {
        mDialogCallback = dialogCallback;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.mPhoneNumber = phoneNumber;
    }

    private void initViews() {
        mTitleTextView = mView.findViewById(R.id.dialog_remove_phone_from_list_title_text_view);
        // The title is set only here, so a later setPhoneNumber does not update a view that
        // already exists.
        mTitleTextView.setText(mPhoneNumber);

        mCloseImageView = mView.findViewById(R.id.dialog_remove_phone_from_list_close_image_view);
        mCloseImageView.setOnClickListener(this::closeDialog);

        mCancelButton = mView.findViewById(R.id.dialog_remove_phone_from_list_cancel_button);
        mCancelButton.setOnClickListener(this::cancelDialog);

        mConfirmButton = mView.findViewById(R.id.dialog_remove_phone_from_list_confirm_button);
        mConfirmButton.setOnClickListener(this::confirmRemoveFromList);
    }

    /**
     * Unlike ClearListDialog, closing also reports cancel. A dismissal that does not go through
     * these buttons calls no callback.
     */
    private void closeDialog(View view) {
        dismiss();
        mDialogCallback.cancel();
    }

    private void cancelDialog(View view) {
        dismiss();
        mDialogCallback.cancel();
    }

    /**
     * The callback runs after dismiss, the same order as cancel.
     */
    private void confirmRemoveFromList(View view) {
        dismiss();
        mDialogCallback.removeFromList();
    }
}
