/*
 * Passes search-history requests straight to the phone repository taken from AppContainer. Loading
 * and clearing are scoped to TargetType.SEARCH_HISTORY, while removal works by id alone with no
 * type. Each call looks the repository up again and returns its LiveData without observing it.
 */
package spam.blocker.app.presentation.ui.search;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.repository.Result;

import model.CallInfo;
import model.TargetType;

import java.util.List;

import spam.blocker.app.presentation.ui._base.BaseViewModel;

import di.AppContainer;

public class SearchViewModel extends BaseViewModel {
    public LiveData<Result<List<CallInfo>>> getSearchHistory() {
        return AppContainer.getInstance().getPhoneRepository().getPhonesByType(TargetType.SEARCH_HISTORY);
    }

    public LiveData<Result> clearSearchHistory() {
        return AppContainer.getInstance().getPhoneRepository().clearByType(TargetType.SEARCH_HISTORY);
    }

    public LiveData<Result> removePhone(Integer id) {
        return AppContainer.getInstance().getPhoneRepository().deleteById(id);
    }

    public SearchViewModel(Application application) {
        super(application);
    }
}
