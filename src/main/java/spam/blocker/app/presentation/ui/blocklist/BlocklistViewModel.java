/*
 * A view model that forwards each blocklist request to the phone repository taken from the
 * AppContainer singleton and returns that repository's LiveData unchanged. Listing filters by
 * TargetType.BLOCKLIST, and unblocking deletes by row id rather than by phone number.
 */
package spam.blocker.app.presentation.ui.blocklist;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.repository.Result;

import di.AppContainer;

import java.util.List;

import model.CallInfo;
import model.TargetType;

import spam.blocker.app.presentation.ui._base.BaseViewModel;

public class BlocklistViewModel extends BaseViewModel {
    public BlocklistViewModel(Application application) {
        super(application);
    }

    public LiveData<Result<List<CallInfo>>> getBlocklist() {
        return AppContainer.getInstance().getPhoneRepository().getPhonesByType(TargetType.BLOCKLIST);
    }

    public LiveData<Result> blockPhone(String phoneNumber) {
        return AppContainer.getInstance().getPhoneRepository().addToBlocklist(phoneNumber);
    }

    public LiveData<Result> unblockPhone(Integer id) {
        return AppContainer.getInstance().getPhoneRepository().deleteById(id);
    }
}
