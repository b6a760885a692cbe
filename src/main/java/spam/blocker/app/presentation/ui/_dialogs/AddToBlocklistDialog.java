/*
 * Lets the user type a phone number to blocklist. The field is prefilled with the country code
 * chosen in the CountryCodePicker. The confirm button is enabled only while the text passes
 * StringUtils.isValidPhoneNumber. Confirming dismisses the dialog and passes the full text, prefix
 * included, to the DialogCallback. The default callback does nothing, so setDialogCallback must be
 * called for confirmation to have any effect.
 */
package spam.blocker.app.presentation.ui._dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;

import com.hbb20.CountryCodePicker;

import app.repository.StringUtils;

import spam.blocker.app.R;

public class AddToBlocklistDialog extends DialogFragment {

    public static final String TAG = AddToBlocklistDialog.class.getName();

    private CountryCodePicker mPhoneCodePicker;
    private SearchView mPhoneNumberSearchView;
    private Button mConfirmButton;
    private ImageView mCloseImageView;

    private View mView;

    /**
     * Starting with a no-op callback means confirming never dereferences null.
     */
    private
    DialogCallback mDialogCallback = new DialogCallback();

    public static class DialogCallback{
        public void addToBlocklist(String phoneNumber) {}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the default frame, and the look then comes from
        // R.style.DialogStyle.
        setStyle(STYLE_NO_FRAME, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dialog_add_to_blocklist, container, false);
        initViews();
        return mView;
    }

    private void initViews() {
        mPhoneCodePicker = mView.findViewById(R.id.dialog_add_to_blocklist_country_code_picker);

        mPhoneNumberSearchView = mView.findViewById(R.id.dialog_add_to_blocklist_phone_number_search_view);
        // This prefill runs before the listener is attached, so it fires no change event. The
        // button's initial enabled state therefore comes from the layout.
        mPhoneNumberSearchView.setQuery(mPhoneCodePicker.getSelectedCountryCodeWithPlus(), false);
        // The listener uses mConfirmButton, which is assigned below, so no text change may reach
        // it before that line.
        mPhoneNumberSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) { return false; }
            @Override
            public boolean onQueryTextChange(String newText) {
                // Put the country code back once the field is cleared
                if (newText.isEmpty())
                    mPhoneNumberSearchView.setQuery(mPhoneCodePicker.getSelectedCountryCodeWithPlus(), false);
                mConfirmButton.setEnabled(StringUtils.isValidPhoneNumber(newText));
                return false;
            }
        });

        mConfirmButton = mView.findViewById(R.id.dialog_add_to_blocklist_confirm_button);
        mConfirmButton.setOnClickListener(this::confirmAddToBlocklist);

        mCloseImageView = mView.findViewById(R.id.dialog_add_to_blocklist_close_image_view);
        mCloseImageView.setOnClickListener(this::closeDialog);
    }

    public void setDialogCallback(DialogCallback dialogCallback) {
        mDialogCallback = dialogCallback;
    }

    /**
     * The dialog is dismissed first; the text is still read from the kept view reference
     * afterwards.
     */
    private void confirmAddToBlocklist(View view) {
        dismiss();
        mDialogCallback.addToBlocklist(mPhoneNumberSearchView.getQuery().toString());
    }

    private void closeDialog(View view) {
        dismiss();
    }
}
