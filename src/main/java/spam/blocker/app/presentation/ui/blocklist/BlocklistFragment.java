/*
 * Shows the blocked phone numbers, with adding through a dialog and removing through swipe and
 * then a confirmation dialog. onCreateView gets the view model before initViews, because initViews
 * subscribes to the blocklist LiveData. Each data emission replaces the list adapter, and each add
 * or remove starts a new repository call whose result is shown as a top alert. The observer is
 * kept in a field, so onBlocklistLoaded can feed it an emission directly, but only after initViews
 * has run.
 */
package spam.blocker.app.presentation.ui.blocklist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.EventLogger;

import app.repository.Result;

import java.util.List;

import model.CallInfo;

import spam.blocker.app.R;
import spam.blocker.app.presentation.ui._base.BaseFragment;
import spam.blocker.app.presentation.ui._dialogs.AddToBlocklistDialog;
import spam.blocker.app.presentation.ui._dialogs.RemovePhoneFromListDialog;
import spam.blocker.app.presentation.views.adapters.PhoneAdapter;
import spam.blocker.app.presentation.views.bottom_navigation.BottomNavAction;
import spam.blocker.app.presentation.views.bottom_navigation.BottomNavFragment;
import spam.blocker.app.presentation.views.swipe_delete.SwipeCallback;
import spam.blocker.app.presentation.views.top_alert.TopAlert;

@BottomNavFragment(layoutResId = R.layout.view_bottom_nav_blocklist_scene)
public class BlocklistFragment extends BaseFragment {
    public final static String TAG = BlocklistFragment.class.getName();
    public static final int LOADER_CONTACT_LIST = 1001;
    private View mView;

    private BlocklistViewModel mViewModel;

    private RecyclerView mBlocklistRecyclerView;
    private PhoneAdapter mBlocklistPhoneAdapter;

    private ImageView mAddPhoneImageView;
    /**
     * Null until initViews runs; it is assigned inside the observe call so the same instance is
     * reachable from onBlocklistLoaded.
     */
    private Observer<Result<List<CallInfo>>> mBlocklistObserver;

    /**
     * Hands one blocklist emission to the observer set up in initViews.
     */
    public static void onBlocklistLoaded(BlocklistFragment fragment, Result<List<CallInfo>> resultState) {
        // Throws a NullPointerException if the fragment's view was never created, because the
        // observer is still null then.
        fragment.mBlocklistObserver.onChanged(resultState);
    }

    private void initViews() {
        mAddPhoneImageView = mView.findViewById(R.id.fragment_blocklist_add_image_view);
        mAddPhoneImageView.setOnClickListener(v -> showAddToBlocklistDialog());

        mBlocklistRecyclerView = mView.findViewById(R.id.fragment_blocklist_recycler_view);
        mBlocklistRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        SwipeCallback<CallInfo> swipeCallback = new SwipeCallback<>(getContext(),
                callInfo -> showRemovePhoneFromListDialog(callInfo, mBlocklistPhoneAdapter));
        new ItemTouchHelper(swipeCallback).attachToRecyclerView(mBlocklistRecyclerView);

        // Tying the observer to the view lifecycle stops updates once the view is destroyed, and a
        // recreated view subscribes again.
        mViewModel.getBlocklist().observe(getViewLifecycleOwner(),
                mBlocklistObserver = resultState -> {
                    // Every emission first hides the loading alert; only the loading status shows
                    // it again, so the loading alert does not stay up after data or an error
                    // arrives.
                    TopAlert.showLoading(getActivity(), false);
                    // status: 1 = loading, 2 = data, 4 = error
                    if (resultState.status == 2) {
                        // A new adapter is built for every data emission instead of updating the
                        // old one. When the list is empty, it shows fragment_blocklist_empty with
                        // an action that opens the add dialog.
                        mBlocklistPhoneAdapter = new PhoneAdapter.Builder(getContext(), resultState.data)
                                .setShowType(PhoneAdapter.ShowType.BLOCKLIST)
                                .setupEmptyList(R.string.fragment_blocklist_empty)
                                .setActionsListener(new PhoneAdapter.ActionsListener() {
                                    @Override
                                    public void onEmptyListActionClick() {
                                        showAddToBlocklistDialog();
                                    }
                                })
                                .build();
                        mBlocklistRecyclerView.setAdapter(mBlocklistPhoneAdapter);
                    } else if (resultState.status == 4) {
                        TopAlert.showError(getActivity(), resultState.message);
                    } else if (resultState.status == 1) {
                        TopAlert.showLoading(getActivity(), true);
                    }
                });
    }

    private void showAddToBlocklistDialog() {
        AddToBlocklistDialog dialog = new AddToBlocklistDialog();
        dialog.setDialogCallback(new AddToBlocklistDialog.DialogCallback() {
            @Override
            public void addToBlocklist(String phoneNumber) {
                // Each confirmed number gets its own observed LiveData; a loading status is
                // ignored here, so only errors and success show an alert, with the number put into
                // the success text.
                mViewModel.blockPhone(phoneNumber).observe(getViewLifecycleOwner(), result -> {
                    if (result.status == 4) {
                        TopAlert.showError(getActivity(), result.message);
                    } else if (result.status == 2) {
                        TopAlert.showSuccess(getActivity(), getString(R.string.fragment_blocklist_phone_added, phoneNumber));
                    }
                });
            }
        });
        dialog.show(this.getChildFragmentManager(), AddToBlocklistDialog.TAG);
    }

    private void showRemovePhoneFromListDialog(CallInfo callInfo, PhoneAdapter adapter) {
        RemovePhoneFromListDialog dialog = new RemovePhoneFromListDialog();
        dialog.setPhoneNumber(callInfo.phoneNumber);
        dialog.setDialogCallback(new RemovePhoneFromListDialog.DialogCallback() {
            @Override
            public void removeFromList() {
                // The event is logged as soon as the user confirms, before unblockPhone reports
                // any result.
                EventLogger.logEvent("removed_from_blocklist");
                // The message follows the outcome of unblockPhone.
                mViewModel.unblockPhone(callInfo.id).observe(getViewLifecycleOwner(), result -> {
                    if (result.status == 4) {
                        TopAlert.showError(getActivity(), result.message);
                    } else if (result.status == 2) {
                        TopAlert.showSuccess(getActivity(), getString(R.string.fragment_blocklist_phone_unblocked, callInfo.phoneNumber));
                    }
                });
            }

            @Override
            public void cancel() {
                // Rebinding all rows draws the swiped row back in place, since cancelling leaves
                // the item in the list.
                adapter.notifyDataSetChanged();
            }
        });
        dialog.show(this.getChildFragmentManager(), RemovePhoneFromListDialog.TAG);
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_blocklist, container, false);
        // The view model is scoped to this fragment, and it must exist before initViews subscribes
        // to it.
        mViewModel = new ViewModelProvider(this).get(BlocklistViewModel.class);
        initViews();
        return mView;
    }

    @BottomNavAction(elementId = R.id.bottom_nav_home_image_view)
    public void onHomeClick() {
        getNavigation().navigate(R.id.action_fragment_blocklist_to_fragment_home, null, null);
    }

    @BottomNavAction(elementId = R.id.bottom_nav_search_image_view)
    public void onSearchClick() {
        getNavigation().navigate(R.id.action_fragment_blocklist_to_fragment_search, null, null);
    }

    @BottomNavAction(elementId = R.id.bottom_nav_settings_image_view)
    public void onSettingsClick() {
        getNavigation().navigate(R.id.action_fragment_blocklist_to_fragment_settings, null, null);
    }
}
