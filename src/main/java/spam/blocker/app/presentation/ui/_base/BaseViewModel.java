package spam.blocker.app.presentation.ui._base;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.u_2;

public class BaseViewModel extends  AndroidViewModel {

    public BaseViewModel(Application application) {
        super(application);
    }

    /**
     * Refreshes observers without building a new value. A LiveData that was never set is set to
     * null.
     */
    public <T extends u_2> void  notify (T liveData) {
        // current value, or null when none has been set
        Object value = liveData.e;
        // set it again so that observers are notified
        liveData.k(value == LiveData.k ? null : value);
    }

}
