/*
 * Backs the intro screens by saving the block mode and target spam type and by registering the
 * device with the backend. Settings are written to preferences, and the getters read them through
 * the phone repository from AppContainer. newDevice generates a random UUID and sends it with the
 * locale, a client tag, the device model and the OS release. It reports loading, success or error
 * through the LiveData it returns and stores the UUID as the device id only on success.
 */
package spam.blocker.app.presentation.ui.intro;

import android.app.Application;
import android.os.Build;

import androidx.lifecycle.MutableLiveData;

import app.repository.PhoneRepository;
import app.repository.Result;

import info.AppInfo;

import model.BlockMode;
import model.SpamType;

import java.util.Objects;
import java.util.UUID;

import spam.blocker.app.data.api.Api;
import spam.blocker.app.data.api.CallHandler;
import spam.blocker.app.data.api.requests.NewDeviceRequest;
import spam.blocker.app.data.preferences.Preferences;
import spam.blocker.app.presentation.ui._base.BaseViewModel;

import di.AppContainer;

public class IntroViewModel extends BaseViewModel {

    public IntroViewModel(Application application) {
        super(application);
    }

    public String getXDeviceId() {
        Objects.requireNonNull(AppContainer.getInstance().getPhoneRepository());
        return Preferences.getXDeviceId();
    }

    public MutableLiveData<Result> newDevice() {
        PhoneRepository apiRepository = AppContainer.getInstance().getPhoneRepository();
        Objects.requireNonNull(apiRepository);
        MutableLiveData<Result> liveData = new MutableLiveData<>();
        // A new id is made on each call, so a retry after a failure registers under a different
        // id.
        String deviceId = UUID.randomUUID().toString();
        CallHandler handler = new CallHandler<>()
                .addOnSuccessListener(response -> {
                    Preferences.setXDeviceId(deviceId);
                    // postValue works from any thread and delivers on the main thread.
                    liveData.postValue(Result.success(response));
                })
                .addOnLoadingListener(() -> liveData.postValue(Result.loading()))
                .addOnErrorListener(error -> liveData.postValue(Result.error(error)));
        Api api = apiRepository.api;
        AppInfo appInfo = AppInfo.INSTANCE;
        handler.callApi(api.newDevice(deviceId, NewDeviceRequest.create(appInfo.locale, "android_1.4", Build.MODEL, Build.VERSION.RELEASE)));
        return liveData;
    }

    public BlockMode getBlockMode() {
        return AppContainer.getInstance().getPhoneRepository().getBlockMode();
    }

    public void setBlockMode(BlockMode blockMode) {
        Objects.requireNonNull(AppContainer.getInstance().getPhoneRepository());
        // Stored as the enum's value field, not its name.
        Preferences.setBlockMode(blockMode.value);
    }

    public SpamType getTargetSpamType() {
        return AppContainer.getInstance().getPhoneRepository().getTargetType();
    }

    public void setTargetSpamType(SpamType spamType) {
        Objects.requireNonNull(AppContainer.getInstance().getPhoneRepository());
        Preferences.setTargetSpamType(spamType.value);
    }



}
