/*
 * Asks the user to confirm clearing a list. Close and cancel only dismiss the dialog. Confirm
 * dismisses it and then calls DialogCallback.clearList. The callback stays a no-op until
 * setDialogCallback replaces it.
 */
package spam.blocker.app.presentation.ui._dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import spam.blocker.app.R;

public class ClearListDialog extends DialogFragment {

    public static final String TAG = ClearListDialog.class.getName();

    private Button mCancelButton;
    private Button mConfirmButton;
    private ImageView mCloseImageView;

    private View mView;

    /**
     * The no-op default keeps confirm from dereferencing null when no callback was set.
     */
    private
    DialogCallback mDialogCallback = new DialogCallback();

    public static class DialogCallback{
        public void clearList(){}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME removes the default frame, leaving the look to R.style.DialogStyle.
        setStyle(STYLE_NO_FRAME, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dialog_clear_list, container, false);
        initViews();
        return mView;
    }

    private void initViews() {
        mCloseImageView = mView.findViewById(R.id.dialog_clear_list_close_image_view);
        mCloseImageView.setOnClickListener(this::closeDialog);

        mCancelButton = mView.findViewById(R.id.dialog_clear_list_cancel_button);
        mCancelButton.setOnClickListener(this::cancelDialog);

        mConfirmButton = mView.findViewById(R.id.dialog_clear_list_confirm_button);
        mConfirmButton.setOnClickListener(this::confirmClearList);
    }

    public void setDialogCallback(DialogCallback dialogCallback) {
        mDialogCallback = dialogCallback;
    }

    /**
     * Close and cancel act the same way and never reach the callback.
     */
    private void closeDialog(View view) {
        dismiss();
    }

    private void cancelDialog(View view) {
        dismiss();
    }

    /**
     * dismiss does not end this method, so clearList still runs after it.
     */
    private void confirmClearList(View view) {
        dismiss();
        mDialogCallback.clearList();
    }
}
