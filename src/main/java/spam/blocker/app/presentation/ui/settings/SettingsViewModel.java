/*
 * Reads and writes the values the settings screen shows. The block mode and target spam type are
 * read from the phone repository held by AppContainer, while writes and the device-id read go
 * straight to Preferences.
 */
package spam.blocker.app.presentation.ui.settings;

import android.app.Application;

import androidx.annotation.NonNull;

import model.BlockMode;
import model.SpamType;

import java.util.Objects;

import spam.blocker.app.data.preferences.Preferences;
import spam.blocker.app.presentation.ui._base.BaseViewModel;

import di.AppContainer;

public class SettingsViewModel extends BaseViewModel {

    public SettingsViewModel(@NonNull Application application) {
        super(application);
    }

    public BlockMode getBlockMode() {
        return AppContainer.getInstance().getPhoneRepository().getBlockMode();
    }

    public void setBlockMode(BlockMode blockMode) {
        // Throws NullPointerException before writing if the container holds no phone repository. A
        // null mode also throws when its value is read.
        Objects.requireNonNull(AppContainer.getInstance().getPhoneRepository());
        Preferences.setBlockMode(blockMode.value);
    }

    public SpamType getTargetSpamType() {
        return AppContainer.getInstance().getPhoneRepository().getTargetType();
    }

    public void setTargetSpamType(SpamType spamType) {
        Objects.requireNonNull(AppContainer.getInstance().getPhoneRepository());
        Preferences.setTargetSpamType(spamType.value);
    }

    public String getXDeviceId() {
        Objects.requireNonNull(AppContainer.getInstance().getPhoneRepository());
        return Preferences.getXDeviceId();
    }
}
