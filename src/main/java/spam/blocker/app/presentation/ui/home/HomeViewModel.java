/*
 * Thin view model for the home screen that forwards each call to the phone repository from the
 * shared AppContainer, fixing the target type to incoming calls for both the history query and its
 * clear action.
 */
package spam.blocker.app.presentation.ui.home;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.repository.Result;

import model.BlockMode;
import model.CallInfo;
import model.TargetType;

import java.util.List;

import spam.blocker.app.presentation.ui._base.BaseViewModel;

import di.AppContainer;

public class HomeViewModel extends BaseViewModel {

    public HomeViewModel(Application application) {
        super(application);
    }

    /**
     * Read from the repository on every call rather than cached, so callers see a mode changed on
     * another screen.
     */
    public BlockMode getBlockMode() {
        return AppContainer.getInstance().getPhoneRepository().getBlockMode();
    }

    public LiveData<Result<List<CallInfo>>> getIncomingCallHistory() {
        return AppContainer.getInstance().getPhoneRepository().getPhonesByType(TargetType.INCOMING_CALL);
    }

    public LiveData<Result> removePhone(Integer id) {
        return AppContainer.getInstance().getPhoneRepository().deleteById(id);
    }

    public LiveData<Result> clearCallHistory() {
        return AppContainer.getInstance().getPhoneRepository().clearByType(TargetType.INCOMING_CALL);
    }

}
