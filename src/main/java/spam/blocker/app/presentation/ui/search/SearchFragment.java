/*
 * Runs the phone search screen. A country-code picker prefills the search field, and the search
 * button stays enabled only while the typed text passes StringUtils.isValidPhoneNumber. A search
 * opens the result screen with the number and the search-history target type. Below, a list
 * observes the search-history LiveData from the view model and rebuilds its adapter on each data
 * emission. Swiping a row asks before deleting it, and the list title action asks before clearing
 * the whole history. Bottom-nav annotations map nav elements to navigation actions.
 */
package spam.blocker.app.presentation.ui.search;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.repository.StringUtils;

import com.hbb20.CountryCodePicker;

import model.CallInfo;
import model.TargetType;

import java.util.List;

import spam.blocker.app.R;
import spam.blocker.app.presentation.ui._base.BaseFragment;
import spam.blocker.app.presentation.ui._dialogs.ClearListDialog;
import spam.blocker.app.presentation.ui._dialogs.RemovePhoneFromListDialog;
import spam.blocker.app.presentation.views.adapters.PhoneAdapter;
import spam.blocker.app.presentation.views.bottom_navigation.BottomNavAction;
import spam.blocker.app.presentation.views.bottom_navigation.BottomNavFragment;
import spam.blocker.app.presentation.views.swipe_delete.SwipeCallback;
import spam.blocker.app.presentation.views.top_alert.TopAlert;

@BottomNavFragment(
        layoutResId = R.layout.view_bottom_nav_search_scene)
public class SearchFragment extends BaseFragment {

    public final static String TAG = SearchFragment.class.getName();

    private View mView;
    public CountryCodePicker mPhoneCodePicker;
    public SearchView mPhoneNumberSearchView;
    /**
     * Stays null until the first data emission and is replaced on each later one; the swipe lambda
     * reads this field when a swipe happens, so it gets the current adapter.
     */
    private PhoneAdapter mPhoneAdapter;
    private RecyclerView mPhoneHistoryRecyclerView;
    private SearchViewModel mViewModel;
    private Button mSearchButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_search, container, false);
        mViewModel = new ViewModelProvider(this).get(SearchViewModel.class);

        initViews();

        return mView;
    }

    /**
     * Confirming deletes the entry by its id; the LiveData returned by removePhone is not observed
     * here.
     */
    private void showRemovePhoneFromListDialog(CallInfo cl, PhoneAdapter adapter) {
        RemovePhoneFromListDialog dialog = new RemovePhoneFromListDialog();
        dialog.setPhoneNumber(cl.phoneNumber);
        dialog.setDialogCallback(new RemovePhoneFromListDialog.DialogCallback() {
            @Override
            public void removeFromList() {
                mViewModel.removePhone(cl.id);
            }

            @Override
            public void cancel() {
                // Rebinds all rows so the row that was swiped away is drawn again when the user
                // backs out.
                adapter.notifyDataSetChanged();
            }
        });
        dialog.show(getChildFragmentManager(), RemovePhoneFromListDialog.TAG);
    }

    private void initViews() {
        mPhoneCodePicker = mView.findViewById(R.id.fragment_search_country_code_picker);

        mPhoneNumberSearchView = mView.findViewById(R.id.fragment_search_phone_number_search_view);
        // prefill the search field with the selected country code
        mPhoneNumberSearchView.setQuery(mPhoneCodePicker.getSelectedCountryCodeWithPlus(), false);

        // The prefill above runs before this listener is set, so no change callback can reach
        // mSearchButton, which is still null until it is assigned below.
        mPhoneNumberSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; a search
                // starts only from the button or a history row.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the field puts the country code back, so the field never stays empty.
                // The check below still tests newText, which is empty here.
                if (newText.isEmpty()) {
                    mPhoneNumberSearchView.setQuery(mPhoneCodePicker.getSelectedCountryCodeWithPlus(), false);
                }
                mSearchButton.setEnabled(StringUtils.isValidPhoneNumber(newText));
                return false;
            }
        });
        CountryCodePicker.DialogEventsListener dialogCountryCodeEventsListener = new CountryCodePicker.DialogEventsListener() {
            @Override
            public void onCcpDialogOpen(Dialog dialog) {
            }

            @Override
            public void onCcpDialogDismiss(DialogInterface dialogInterface) {
            }

            @Override
            public void onCcpDialogCancel(DialogInterface dialogInterface) {
            }
        };
        mPhoneCodePicker.setDialogEventsListener(dialogCountryCodeEventsListener);
        mSearchButton = mView.findViewById(R.id.fragment_search_start_searching_button);
        mSearchButton.setOnClickListener((v) -> {
            hideKeyboard(mPhoneNumberSearchView);
            // The query is sent as shown, including the country-code prefix.
            searchPhoneNumber(mPhoneNumberSearchView.getQuery().toString());

        });

        mPhoneHistoryRecyclerView = mView.findViewById(R.id.fragment_search_history_recycler_view);
        mPhoneHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The callback receives the swiped CallInfo and opens the removal dialog for it.
        SwipeCallback<CallInfo> swipeHelper = new SwipeCallback<>(getContext(),
                (CallInfo cl) -> showRemovePhoneFromListDialog(cl, mPhoneAdapter));
        new ItemTouchHelper(swipeHelper).attachToRecyclerView(mPhoneHistoryRecyclerView);

        // Bound to the view's lifecycle, so emissions stop reaching these views once they are
        // destroyed.
        mViewModel.getSearchHistory().observe(getViewLifecycleOwner(), result -> {
            // The loading indicator is hidden on every emission first; only status 1 shows it
            // again. Any status not listed below just leaves it hidden.
            TopAlert.showLoading(getActivity(), false);
            switch (result.status) {
                case 2:
                    List<CallInfo> data = result.data;
                    // Status 2 builds a new adapter from result.data on every emission rather than
                    // updating the old one.
                    mPhoneAdapter = new PhoneAdapter.Builder(getContext(), data)
                            .setupTitle(R.string.fragment_search_history_title, R.drawable.ic_delete, R.string.fragment_search_history_clear)
                            .setShowType(PhoneAdapter.ShowType.SEARCH_HISTORY)
                            .setupEmptyList(R.string.fragment_search_history_empty)
                            .setActionsListener(new PhoneAdapter.ActionsListener() {
                                @Override
                                public void onItemClick(CallInfo phoneNumber) {
                                    searchPhoneNumber(phoneNumber.phoneNumber);
                                }

                                @Override
                                public void onTitleActionClick() {
                                    // Confirming the dialog clears every search-history entry
                                    // through the view model.
                                    ClearListDialog clearListDialog = new ClearListDialog();
                                    clearListDialog.setDialogCallback(new ClearListDialog.DialogCallback() {
                                        @Override
                                        public void clearList() {
                                            mViewModel.clearSearchHistory();
                                        }
                                    });
                                    clearListDialog.show(getChildFragmentManager(), ClearListDialog.TAG);
                                }
                            }).build();
                    mPhoneHistoryRecyclerView.setAdapter(mPhoneAdapter);
                    break;
                case 4:
                    String message = result.message;
                    TopAlert.showError(getActivity(), message);
                    break;
                case 1:
                    TopAlert.showLoading(getActivity(), true);
                    break;
            }
        });
    }

    /**
     * The number and TargetType.SEARCH_HISTORY.value go into the bundle under these string keys,
     * and the destination reads them by the same keys.
     */
    private void searchPhoneNumber(String searchedNumber) {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_PHONE_NUMBER", searchedNumber);
        // target type of the search history list
        bundle.putInt("BUNDLE_TARGET_TYPE", TargetType.SEARCH_HISTORY.value);
        getNavigation().navigate(R.id.action_fragment_search_to_fragment_search_result, bundle, null);
    }


    /**
     * Each annotated method is tied to one bottom-nav element id and navigates from this screen to
     * the matching destination.
     */
    @BottomNavAction(
            elementId = R.id.bottom_nav_settings)
    public void onSettingsClick() {
        getNavigation().navigate(R.id.action_fragment_search_to_fragment_settings, null, null);
    }

    @BottomNavAction(
            elementId = R.id.bottom_nav_blocklist)
    public void onBlocklistClick() {
        getNavigation().navigate(R.id.action_fragment_search_to_fragment_blocklist, null, null);
    }

    @BottomNavAction(
            elementId = R.id.bottom_nav_home)
    public void onHomeClick() {
        getNavigation().navigate(R.id.action_fragment_search_to_fragment_home, null, null);
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }
}
