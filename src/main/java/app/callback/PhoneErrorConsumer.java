package app.callback;

import androidx.lifecycle.MutableLiveData;

import app.repository.LiveDataErrorCallback;
import app.repository.PhoneLookupCallback;
import app.repository.PhoneRepository;

import io.reactivex.rxjava3.functions.Consumer;

import spam.blocker.app.data.api.CallHandler;
import spam.blocker.app.data.preferences.Preferences;

/**
 * The number is not on the blocklist: it is looked up on the server, and PhoneLookupCallback
 * stores it as an incoming call and sets the result.
 */
public final class PhoneErrorConsumer implements Consumer<Throwable> {

    public final PhoneRepository repository;
    public final String phoneNumber;
    public final MutableLiveData liveData;
    public final int kind;

    public PhoneErrorConsumer(PhoneRepository repository, String phoneNumber, MutableLiveData liveData, int kind) {
        this.repository = repository;
        this.phoneNumber = phoneNumber;
        this.liveData = liveData;
        this.kind = kind;
    }

    @Override
    public void accept(Throwable throwable) {
        new CallHandler<>().addOnSuccessListener(new PhoneLookupCallback(phoneNumber, liveData, kind))
                .addOnLoadingListener(new LiveDataErrorCallback(liveData, 1))
                .addOnErrorListener(new LiveDataErrorCallback(liveData, 0))
                .callApi(repository.api.getPhoneNumberInfo(Preferences.getXDeviceId(), phoneNumber));
    }
}
