/*
 * Exposes the device id kept in Preferences and treats the user as authorized only when that id is
 * neither null nor empty.
 */
package spam.blocker.app.presentation.ui.launch;

import android.app.Application;

import java.util.Objects;

import spam.blocker.app.data.preferences.Preferences;
import spam.blocker.app.presentation.ui._base.BaseViewModel;

import di.AppContainer;

public class LaunchViewModel extends BaseViewModel {
    public boolean isAuthorized() {
        // Throws NullPointerException if the container holds no Preferences yet; the id itself is
        // read through the static getter.
        Objects.requireNonNull(AppContainer.getInstance().getPreferences());
        return Preferences.getXDeviceId() != null && !Preferences.getXDeviceId().isEmpty();
    }

    public String getXDeviceId() {
        Objects.requireNonNull(AppContainer.getInstance().getPreferences());
        return Preferences.getXDeviceId();
    }

    public LaunchViewModel(Application application) {
        super(application);
    }
}
