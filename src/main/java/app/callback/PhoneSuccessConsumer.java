package app.callback;

import androidx.lifecycle.MutableLiveData;

import app.mapper.DbPhoneMapper;
import app.repository.PhoneRepository;
import app.repository.Result;

import io.reactivex.rxjava3.functions.Consumer;

import spam.blocker.app.data.database.entities.DbPhone;

/**
 * Receives the blocklist row of the number and reports it as a success CallInfo, which is
 * auto-rejected because it is blocklisted.
 */
public final class PhoneSuccessConsumer implements Consumer<DbPhone> {

    public final PhoneRepository repository;
    public final String phoneNumber;
    public final MutableLiveData liveData;
    public final int kind;

    public PhoneSuccessConsumer(PhoneRepository repository, String phoneNumber, MutableLiveData liveData, int kind) {
        this.repository = repository;
        this.phoneNumber = phoneNumber;
        this.liveData = liveData;
        this.kind = kind;
    }

    @Override
    public void accept(DbPhone dbPhone) {
        liveData.setValue(Result.success(DbPhoneMapper.toCallInfo(dbPhone)));
    }
}
