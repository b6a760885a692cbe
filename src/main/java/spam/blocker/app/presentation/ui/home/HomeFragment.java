/*
 * Runs the home screen: it lists the incoming-call history, shows whether call-screening
 * permissions are granted, and routes bottom-navigation taps to search, settings and blocklist.
 * onCreateView gets HomeViewModel before initViews, because the status view and the history
 * observer both read from it. Each successful history result rebuilds the PhoneAdapter. Swipe
 * removal and clear-all go through confirmation dialogs that call back into the view model. A
 * tapped entry opens the search-result screen with its number.
 */
package spam.blocker.app.presentation.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callscreen.CallScreeningPermissions;
import app.repository.Result;

import model.CallInfo;
import model.TargetType;

import java.util.List;

import spam.blocker.app.R;
import spam.blocker.app.presentation.ui._base.BaseFragment;
import spam.blocker.app.presentation.ui._dialogs.ClearListDialog;
import spam.blocker.app.presentation.ui._dialogs.PermissionsReasonDialog;
import spam.blocker.app.presentation.ui._dialogs.RemovePhoneFromListDialog;
import spam.blocker.app.presentation.views.adapters.PhoneAdapter;
import spam.blocker.app.presentation.views.bottom_navigation.BottomNavAction;
import spam.blocker.app.presentation.views.bottom_navigation.BottomNavFragment;
import spam.blocker.app.presentation.views.call_detection_status.CallDetectionStatusView;
import spam.blocker.app.presentation.views.swipe_delete.SwipeCallback;
import spam.blocker.app.presentation.views.top_alert.TopAlert;

@SuppressWarnings("WeakerAccess")
@BottomNavFragment(layoutResId = R.layout.view_bottom_nav_home_scene)
public class HomeFragment extends BaseFragment {

    /**
     * Fully qualified class name, returned by getFragmentTag as this fragment's tag.
     */
    public static final String TAG = HomeFragment.class.getName();

    /**
     * Assigned in onCreateView before initViews; the status view, every dialog callback and the
     * history observer read block mode or data through it.
     */
    public HomeViewModel mViewModel;
    public CallDetectionStatusView mCallDetectionStatusView;

    private View mView;
    private RecyclerView mIncomingCallHistoryRecyclerView;
    /**
     * Replaced by a new instance on each successful history result, and also handed to the removal
     * dialog so a cancelled swipe can redraw the list.
     */
    private PhoneAdapter mIncomingCallHistoryPhoneAdapter;


    /* ======
     * Public
     * ====== */

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @BottomNavAction(elementId = R.id.view_bottom_nav_home_scene_search)
    public void onSearchClick() {
        getNavigation().navigate(R.id.action_fragment_home_to_fragment_search, null, null);
    }

    @BottomNavAction(elementId = R.id.view_bottom_nav_home_scene_settings)
    public void onSettingsClick() {
        getNavigation().navigate(R.id.action_fragment_home_to_fragment_settings, null, null);
    }

    @BottomNavAction(elementId = R.id.view_bottom_nav_home_scene_blocklist)
    public void onBlocklistClick() {
        getNavigation().navigate(R.id.action_fragment_home_to_fragment_blocklist, null, null);
    }


    /* =========
     * Lifecycle
     * ========= */

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home, container, false);
        // Scoped to this fragment, so the same instance survives configuration changes but is not
        // shared with other screens.
        mViewModel = new ViewModelProvider(this).get(HomeViewModel.class);
        initViews();
        return mView;
    }


    /* =======
     * Private
     * ======= */

    private void initViews() {
        mCallDetectionStatusView = mView.findViewById(R.id.fragment_home_call_detection_status_view);
        // Initial status reflects the permissions needed for the block mode stored now; it is
        // refreshed only after the permission flow below reports a result.
        mCallDetectionStatusView.setStatus(CallScreeningPermissions.hasCallScreeningPermissions(getContext(), mViewModel.getBlockMode()));
        mCallDetectionStatusView.setViewCallback(new CallDetectionStatusView.ViewCallback() {
            @Override
            public void allow() {
                // Tapping allow first explains why permissions are needed, and they are requested
                // only if the user confirms.
                PermissionsReasonDialog dialog = new PermissionsReasonDialog();
                dialog.setDialogCallback(mViewModel.getBlockMode(), new PermissionsReasonDialog.DialogCallback() {
                    @Override
                    public void confirm() {
                        // The observer ignores the result value and re-queries the grant state, so
                        // the status matches what is actually granted for the block mode read at
                        // that moment.
                        CallScreeningPermissions.observeCallScreeningPermissions(getContext(), HomeFragment.this, mViewModel.getBlockMode())
                                .observe(getViewLifecycleOwner(), result ->
                                        mCallDetectionStatusView.setStatus(CallScreeningPermissions.hasCallScreeningPermissions(getContext(), mViewModel.getBlockMode())));
                    }
                });
                dialog.show(getChildFragmentManager(), PermissionsReasonDialog.TAG);
            }
        });

        mIncomingCallHistoryRecyclerView = mView.findViewById(R.id.fragment_home_incoming_call_history_recycler_view);
        mIncomingCallHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A swipe only hands the item's CallInfo to onRemovePhoneRequest; deletion waits for the
        // user to confirm in the dialog.
        SwipeCallback swipeHandler = new SwipeCallback<>(getContext(), this::onRemovePhoneRequest);
        new ItemTouchHelper(swipeHandler).attachToRecyclerView(mIncomingCallHistoryRecyclerView);

        // Tied to the view lifecycle, so the observer is dropped when the view is destroyed and
        // added again on the next onCreateView.
        mViewModel
                .getIncomingCallHistory()
                .observe(getViewLifecycleOwner(), this::onGetIncomingCallHistory);
    }

    private void onRemovePhoneRequest(CallInfo callInfo) {
        showRemovePhoneFromListDialog(callInfo, mIncomingCallHistoryPhoneAdapter);
    }

    /**
     * Observer entry point of the incoming-call history; it takes the fragment explicitly and
     * forwards to onGetIncomingCallHistory.
     */
    public static void onDataLoaded(HomeFragment fragment, Result<List<CallInfo>> response) {
        fragment.onGetIncomingCallHistory(response);
    }

    private void onGetIncomingCallHistory(@NonNull Result<List<CallInfo>> response) {
        // Hides any loading banner first, so a success or error clears one shown for an earlier
        // loading state; a loading result shows it again below.
        TopAlert.showLoading(getActivity(), false);

        // status 2: success, 4: error, 1: loading
        if (response.status == 2) {
            // A fresh adapter is built from the whole list on each success rather than updating
            // the old one. The title row's delete icon opens the clear-all dialog, and an empty
            // list shows the empty-state text.
            mIncomingCallHistoryPhoneAdapter = new PhoneAdapter.Builder(getContext(), response.data)
                    .setupTitle(R.string.fragment_home_incoming_call_history_title, R.drawable.ic_delete, R.string.fragment_home_incoming_call_history_action)
                    .setShowType(PhoneAdapter.ShowType.INCOMING_CALL_HISTORY)
                    .setupEmptyList(R.string.fragment_home_incoming_call_history_empty)
                    .setActionsListener(new PhoneAdapter.ActionsListener() {
                        @Override
                        public void onTitleActionClick() {
                            ClearListDialog dialog = new ClearListDialog();
                            dialog.setDialogCallback(new ClearListDialog.DialogCallback() {
                                @Override
                                public void clearList() {
                                    // Nothing here touches the adapter directly.
                                    mViewModel.clearCallHistory();
                                }
                            });
                            dialog.show(getChildFragmentManager(), ClearListDialog.TAG);
                        }

                        @Override
                        public void onItemClick(CallInfo callInfo) {
                            searchPhoneNumber(callInfo.phoneNumber);
                        }
                    })
                    .build();

            mIncomingCallHistoryRecyclerView.setAdapter(mIncomingCallHistoryPhoneAdapter);
        } else if (response.status == 4) {
            TopAlert.showError(getActivity(), response.message);
        } else if (response.status == 1) {
            TopAlert.showLoading(getActivity(), true);
        }
    }

    private void searchPhoneNumber(String phoneNumber) {
        // The search-result destination reads its arguments under these two keys.
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_PHONE_NUMBER", phoneNumber);
        // target type CallType.UNDEFINED
        bundle.putInt("BUNDLE_TARGET_TYPE", TargetType.UNDEFINED.value);
        getNavigation().navigate(R.id.action_fragment_home_to_fragment_search_result, bundle, null);
    }

    /**
     * Takes the adapter so a cancelled swipe can be undone: ItemTouchHelper has moved the swiped
     * row out of view, and notifyDataSetChanged rebinds every row so it comes back.
     */
    private void showRemovePhoneFromListDialog(CallInfo callInfo, PhoneAdapter adapter) {
        RemovePhoneFromListDialog dialog = new RemovePhoneFromListDialog();
        dialog.setPhoneNumber(callInfo.phoneNumber);
        dialog.setDialogCallback(new RemovePhoneFromListDialog.DialogCallback() {
            @Override
            public void removeFromList() {
                mViewModel.removePhone(callInfo.id);
            }

            @Override
            public void cancel() {
                adapter.notifyDataSetChanged();
            }
        });
        dialog.show(getChildFragmentManager(), RemovePhoneFromListDialog.TAG);
    }

}
