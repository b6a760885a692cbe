/*
 * Supplies the search screen's data as LiveData. Each method reaches the phone repository through
 * AppContainer and returns a LiveData that the fragment observes with its view lifecycle. Network
 * calls go through CallHandler, whose success, loading and error listeners write into the
 * MutableLiveData the method returns. Blocklist reads and deletes go to the phone DAO instead. The
 * view model keeps no fields, so every call starts its own work.
 */
package spam.blocker.app.presentation.ui.search_result;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import repository.BlockedPhoneMapper;
import app.repository.LiveDataErrorCallback;
import app.repository.PhoneRepository;
import app.repository.Result;
import app.repository.LiveDataResultCallback;

import model.CallInfo;
import model.SpamType;
import model.TargetType;

import app.repository.PhoneLookupCallback;

import di.AppContainer;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import spam.blocker.app.data.api.CallHandler;
import spam.blocker.app.data.api.requests.ReportPhoneNumberRequest;
import spam.blocker.app.data.preferences.Preferences;
import spam.blocker.app.presentation.ui._base.BaseViewModel;

public class SearchResultViewModel extends BaseViewModel {
    public SearchResultViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<Result> blockPhone(String phoneNumber) {
        return AppContainer.getInstance().getPhoneRepository().addToBlocklist(phoneNumber);
    }

    public MutableLiveData<Result<CallInfo>> getPhoneNumberInfo(String phoneNumber, TargetType targetType) {
        PhoneRepository repository = AppContainer.getInstance().getPhoneRepository();
        MutableLiveData<Result<CallInfo>> liveData = new MutableLiveData<>();
        // The LiveData is returned before the response arrives; the listeners post values into it
        // later. The device id from Preferences goes with each request.
        new CallHandler<>().addOnSuccessListener(new PhoneLookupCallback(targetType, phoneNumber, liveData, 3))
                .addOnLoadingListener(new LiveDataErrorCallback(liveData, 2))
                .addOnErrorListener(new LiveDataErrorCallback(liveData, 1))
                .callApi(repository.api.getPhoneNumberInfo(Preferences.getXDeviceId(), phoneNumber));
        return liveData;
    }

    public LiveData<Result<CallInfo>> getBlockedPhone(String phoneNumber) {
        PhoneRepository repository = AppContainer.getInstance().getPhoneRepository();
        // The blocklist target is passed to the DAO as 3
        TargetType targetType = TargetType.BLOCKLIST;
        // Transformations.map turns each DAO emission into a Result through BlockedPhoneMapper,
        // for as long as the mapped LiveData is observed.
        return Transformations.map(repository.database.getPhoneDao().getPhone(phoneNumber, TargetType.BLOCKLIST.value),
                new BlockedPhoneMapper());
    }

    public LiveData<Result> unblockPhone(String phoneNumber) {
        PhoneRepository repository = AppContainer.getInstance().getPhoneRepository();
        // The blocklist target is passed to the DAO as 3
        TargetType targetType = TargetType.BLOCKLIST;
        MutableLiveData<Result> liveData = new MutableLiveData<>();
        // The delete runs on the IO scheduler and its callbacks run on the main thread, where the
        // fragment's observer then shows the outcome.
        repository.database.getPhoneDao().deleteDuplicates(phoneNumber, 3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LiveDataErrorCallback(liveData, 2), new LiveDataResultCallback(liveData, 3));
        return liveData;
    }

    public LiveData<Result> reportPhone(String phoneNumber, SpamType spamType, String text) {
        PhoneRepository repository = AppContainer.getInstance().getPhoneRepository();
        MutableLiveData<Result> liveData = new MutableLiveData<>();
        new CallHandler<>().addOnSuccessListener(new LiveDataResultCallback(liveData, 1))
                .addOnLoadingListener(new LiveDataErrorCallback(liveData, 1))
                .addOnErrorListener(new LiveDataErrorCallback(liveData, 0))
                .callApi(repository.api.reportPhoneNumber(Preferences.getXDeviceId(),
                        ReportPhoneNumberRequest.create(phoneNumber, spamType.id, text)));
        return liveData;
    }
}
