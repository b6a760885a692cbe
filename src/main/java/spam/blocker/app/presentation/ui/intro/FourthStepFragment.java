/*
 * Last intro step. The user picks a block mode and a target spam type, and IntroViewModel writes
 * them straight to preferences; the continue button starts the permission request for the chosen
 * mode. After each permission result the mode view is redrawn from stored values and a device
 * registration is sent. Only a successful registration moves on to the home screen, while an error
 * shows an alert and keeps the user here.
 */
package spam.blocker.app.presentation.ui.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.callscreen.CallScreeningPermissions;

import model.BlockMode;
import model.SpamType;

import spam.blocker.app.R;
import spam.blocker.app.presentation.ui._base.BaseFragment;
import spam.blocker.app.presentation.ui._dialogs.PermissionsReasonDialog;
import spam.blocker.app.presentation.views.call_block_mode.CallBlockModeView;
import spam.blocker.app.presentation.views.top_alert.TopAlert;

public class FourthStepFragment extends BaseFragment {

    public static final String TAG = FourthStepFragment.class.getName();

    public IntroViewModel mViewModel;
    public Button mContinueButton;

    private View mView;
    private CallBlockModeView mCallBlockModeView;

    /* ======
     * Public
     * ====== */

    @Override
    public String getFragmentTag() {
        return TAG;
    }


    /* =========
     * Lifecycle
     * ========= */

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_intro_fourth_step, container, false);
        // Scoped to this fragment; it keeps no fields, since every value lives in preferences or
        // the repository.
        mViewModel = new ViewModelProvider(this).get(IntroViewModel.class);
        initViews();
        return mView;
    }


    /* =======
     * Private
     * ======= */

    private void initViews() {
        mCallBlockModeView = mView.findViewById(R.id.fragment_intro_fourth_step_call_block_mode_view);
        mCallBlockModeView.setViewCallback(new CallBlockModeView.ViewCallback() {
            @Override
            public void setBlockMode(BlockMode blockMode) {
                // Selections are saved at once, before any permission is granted, so the continue
                // dialog reads the last mode picked.
                mViewModel.setBlockMode(blockMode);
            }

            @Override
            public void setTargetSpamType(SpamType spamType) {
                mViewModel.setTargetSpamType(spamType);
            }

            @Override
            public void requestSilentPermissions() {
                // Both permission-request callbacks only redraw the view from stored values;
                // permissions themselves are requested after continue is tapped.
                mCallBlockModeView.setBlockMode(mViewModel.getBlockMode(), mViewModel.getTargetSpamType());
            }

            @Override
            public void requestActivePermissions() {
                mCallBlockModeView.setBlockMode(mViewModel.getBlockMode(), mViewModel.getTargetSpamType());
            }

            @Override
            public boolean isSilentPermissionsGranted() {
                // Each grant check uses a fixed mode, independent of the stored selection, so the
                // view can show both states at once.
                return CallScreeningPermissions.hasCallScreeningPermissions(getContext(), BlockMode.SILENT);
            }

            @Override
            public boolean isActivePermissionsGranted() {
                return CallScreeningPermissions.hasCallScreeningPermissions(getContext(), BlockMode.ACTIVE);
            }
        });
        mCallBlockModeView.showStatusLayouts(false); // disabled for intro

        // First render uses the stored mode and spam type, so returning to this step shows the
        // earlier choices.
        mCallBlockModeView.setBlockMode(mViewModel.getBlockMode(), mViewModel.getTargetSpamType());

        mContinueButton = mView.findViewById(R.id.fragment_intro_fourth_step_continue_button);
        mContinueButton.setOnClickListener(v -> onContinueClicked(v));
    }

    private void onContinueClicked(View view) {
        PermissionsReasonDialog dialog = new PermissionsReasonDialog();
        // The dialog is set up with the mode stored when continue is tapped.
        dialog.setDialogCallback(mViewModel.getBlockMode(), new PermissionsReasonDialog.DialogCallback() {
            @Override
            public void confirm() {
                // Permissions are requested for the mode stored when confirm runs. On each result
                // the view is re-rendered and, whatever the result, the device is registered.
                CallScreeningPermissions.observeCallScreeningPermissions(getContext(), FourthStepFragment.this, mViewModel.getBlockMode())
                        .observe(getViewLifecycleOwner(), result -> {
                                mCallBlockModeView.setBlockMode(mViewModel.getBlockMode(), mViewModel.getTargetSpamType());
                                registerDevice();
                        });
            }
        });
        dialog.show(getChildFragmentManager(), PermissionsReasonDialog.TAG);
    }

    /**
     * The view model stores the device id only on success, which ends the intro; an error keeps
     * this step on screen.
     */
    private void registerDevice() {
        // Each call creates a new request and LiveData, so every permission result sends its own
        // registration.
        mViewModel.newDevice().observe(getViewLifecycleOwner(), result -> {
            if (result.status == 2) {
                getNavigation().navigate(R.id.action_fragment_intro_fourth_step_to_fragment_home, null, null);
            } else if (result.status == 4) {
                TopAlert.showError(getActivity(), result.message);
            }
        });
    }

}
