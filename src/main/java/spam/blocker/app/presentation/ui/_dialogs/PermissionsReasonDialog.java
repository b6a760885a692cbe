/*
 * Explains why permissions are needed. It makes visible only the reason rows that match the
 * current role API tier and the block mode given to setDialogCallback. Rows it does not touch keep
 * the visibility the layout gives them. Confirming dismisses the dialog and calls
 * DialogCallback.confirm. setDialogCallback must run before the view is created, because initViews
 * reads mBlockMode only once, while the view is built.
 */
package spam.blocker.app.presentation.ui._dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import app.callscreen.CallScreeningPermissions;

import model.BlockMode;

import helper.CallScreeningHelper;

import spam.blocker.app.R;

public class PermissionsReasonDialog extends DialogFragment {

    public static final String TAG = PermissionsReasonDialog.class.getName();

    private Button mConfirmButton;
    private ConstraintLayout mCallScreeningLayout;
    private ConstraintLayout mDisplayOverOtherAppsLayout;
    private ConstraintLayout mAccessToPhoneLayout;
    private ConstraintLayout mAccessToCallLogsLayout;

    private View mView;

    /**
     * Null until setDialogCallback is called. A null mode never matches ACTIVE, so the rows that
     * need ACTIVE stay as the layout sets them.
     */
    private BlockMode mBlockMode;

    private
    DialogCallback mDialogCallback = new DialogCallback();

    public static class DialogCallback{
        public void confirm(){}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dialog_permissions_reason, container, false);
        initViews();
        return mView;
    }

    private void initViews() {
        mCallScreeningLayout = mView.findViewById(R.id.dialog_permissions_reason_call_screening_layout);
        mDisplayOverOtherAppsLayout = mView.findViewById(R.id.dialog_permissions_reason_display_over_other_apps_layout);
        mAccessToPhoneLayout = mView.findViewById(R.id.dialog_permissions_reason_access_to_phone_layout);
        mAccessToCallLogsLayout = mView.findViewById(R.id.dialog_permissions_reason_access_to_call_logs_layout);

        // Show only the permission reasons that apply to the current role API tier
        switch (CallScreeningHelper.ordinal(CallScreeningPermissions.getRoleApiTier())) {
            // Ordinal 0 always shows the call-screening row; the overlay and phone rows appear
            // only in ACTIVE. Example: SILENT shows just the call-screening row.
            case 0:
                if (mBlockMode == BlockMode.ACTIVE) {
                    mDisplayOverOtherAppsLayout.setVisibility(View.VISIBLE);
                    mAccessToPhoneLayout.setVisibility(View.VISIBLE);
                }
                mCallScreeningLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
            // Ordinals 1 and 2 share one branch: the phone and call-log rows always appear, and
            // the overlay row only in ACTIVE. Any other ordinal changes no row.
            case 2: {
                if (mBlockMode == BlockMode.ACTIVE) {
                    mDisplayOverOtherAppsLayout.setVisibility(View.VISIBLE);
                }
                mAccessToPhoneLayout.setVisibility(View.VISIBLE);
                mAccessToCallLogsLayout.setVisibility(View.VISIBLE);
                break;
            }
        }

        mConfirmButton = mView.findViewById(R.id.dialog_permissions_reason_confirm_button);
        mConfirmButton.setOnClickListener(this::confirmAndDismiss);
    }

    /**
     * Both values are only stored here; the mode takes effect the next time initViews runs.
     */
    public void setDialogCallback(BlockMode blockMode, DialogCallback dialogCallback) {
        mDialogCallback = dialogCallback;
        mBlockMode = blockMode;
    }

    /**
     * Dismisses first, then notifies the callback.
     */
    private void confirmAndDismiss(View view) {
        dismiss();
        mDialogCallback.confirm();
    }
}
