package spam.blocker.app.presentation.ui._base;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public class BaseViewModel extends  AndroidViewModel {

    public BaseViewModel(Application application) {
        super(application);
    }

    /**
     * Refreshes observers without building a new value. A LiveData that was never set is set to
     * null.
     */
    public <T extends MutableLiveData> void  notify (T liveData) {
        // current value, or null when none has been set
        Object value = liveData.getValue();
        // set it again so that observers are notified
        liveData.setValue(value);
    }

}
