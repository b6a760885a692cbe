/*
 * Reads and writes phone records for the UI through the local database and the server api, and
 * exposes the results as LiveData of Result or as an Rx Single. Writes and single lookups run on
 * the io scheduler and report on the main thread; each returns its LiveData at once, and the
 * callback objects passed to subscribe fill it later. List queries come from a database LiveData
 * that is mapped to CallInfo lists, and block settings are read straight from preferences.
 */
package app.repository;

import android.annotation.SuppressLint;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import app.callback.PhoneErrorConsumer;
import app.callback.PhoneSuccessConsumer;

import app.mapper.DbPhoneMapper;

import model.BlockMode;
import model.CallInfo;
import model.SpamType;
import model.TargetType;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import spam.blocker.app.data.database.PhoneDao;
import spam.blocker.app.data.database.entities.DbPhone;
import spam.blocker.app.data.preferences.Preferences;

public final class PhoneRepository extends BaseRepository {

    @SuppressLint("StaticFieldLeak")
    public static PhoneRepository instance;

    public LiveData<Result<List<CallInfo>>> getPhonesByType(TargetType targetType) {
        LiveData<List<DbPhone>> nonNullObservable = database
                .getPhoneDao()
                .getAllByType(targetType.value);

        // Each emitted row list becomes a fresh Result.success of CallInfo, so this mapping never
        // yields loading or error.
        final LiveData<Result<List<CallInfo>>> result = Transformations
                .map(nonNullObservable, new PhonesMapper());

        return result;
    }

    public MutableLiveData<Result<CallInfo>> getPhone(String phoneNumber) {
        final MutableLiveData<Result<CallInfo>> liveData = new MutableLiveData<>();

        // Only the blocklist row for this number is queried. Success and error both go to
        // consumers that also receive this repository and the number, and the returned LiveData
        // stays empty until one of them sets it.
        database
                .getPhoneDao()
                .getPhoneSingle(phoneNumber, TargetType.BLOCKLIST.value)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PhoneSuccessConsumer(this, phoneNumber, liveData, 1),
                        new PhoneErrorConsumer(this, phoneNumber, liveData, 4));

        return liveData;
    }

    /**
     * The record of a call to block: the number's blocklist entry, else the server's record when
     * it is auto-rejected. It comes typed as an incoming call; any other number fails.
     */
    public Single<DbPhone> getPhoneRecord(String phoneNumber) {
        return database
                .getPhoneDao()
                .getPhoneSingle(phoneNumber, TargetType.BLOCKLIST.value)
                .map(dbPhone -> {
                    dbPhone.targetType = TargetType.INCOMING_CALL.value;
                    dbPhone.createTime = System.currentTimeMillis();
                    return dbPhone;
                })
                .onErrorResumeNext(throwable -> api.getPhoneNumberInfo(Preferences.getXDeviceId(), phoneNumber)
                        .map(response -> {
                            if (response.isSuccessful && response.phone != null) {
                                DbPhone dbPhone = DbPhoneMapper.fromPhone(response.phone, TargetType.INCOMING_CALL);
                                if (DbPhoneMapper.toCallInfo(dbPhone).autoReject) return dbPhone;
                            }
                            throw new NoSuchElementException("Not a number to block: " + phoneNumber);
                        }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Replaces the row of this number and target type. Errors go to the global Rx handler.
     */
    public void insertDBPhoneAndPhoneNumber(DbPhone phone) {
        PhoneDao dao = database.getPhoneDao();
        // The insert runs only after deleteDuplicates completes and is skipped if the delete
        // fails.
        dao.deleteDuplicates(phone.phoneNumber, phone.targetType)
                .andThen(dao.insertPhone(phone))
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    public MutableLiveData<Result> addToBlocklist(String phoneNumber) {
        final MutableLiveData<Result> liveData = new MutableLiveData<>();

        // Manual entries get an empty category, spam type NEGATIVE and the current time, and are
        // flagged as blocklisted.
        DbPhone dbPhone = new DbPhone();
        dbPhone.phoneNumber = phoneNumber;
        dbPhone.category = "";
        dbPhone.spamType = SpamType.NEGATIVE.value;
        dbPhone.targetType = TargetType.BLOCKLIST.value;
        dbPhone.createTime = System.currentTimeMillis();
        dbPhone.isInBlocklist = true;

        // The returned LiveData is empty until one of the two callbacks sets it after the insert
        // finishes.
        database
                .getPhoneDao()
                .insertPhone(dbPhone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LiveDataResultCallback(liveData, 2),
                        new LiveDataErrorCallback(liveData, 3));

        return liveData;
    }

    public MutableLiveData<Result> clearByType(TargetType targetType) {
        final MutableLiveData<Result> liveData = new MutableLiveData<>();

        Completable completable = database
                .getPhoneDao()
                .deleteAllByType(targetType.value)
                .subscribeOn(Schedulers.io());

        completable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LiveDataErrorCallback(liveData, 4),
                        new LiveDataSuccessCallback(liveData, 3));

        return liveData;
    }

    public MutableLiveData<Result> deleteById(int id) {
        final MutableLiveData<Result> liveData = new MutableLiveData<>();

        database
                .getPhoneDao()
                .deleteById(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LiveDataResultCallback(liveData, 4),
                        new LiveDataErrorCallback(liveData, 5));

        return liveData;
    }

    public BlockMode getBlockMode() {
        int value = Preferences.getBlockMode();

        // Looks up the stored int in BlockMode.byValue.
        return (BlockMode) BlockMode.byValue.get(value);
    }

    public SpamType getTargetType() {
        int value = Preferences.getTargetSpamType();

        return SpamType.fromValue(value);
    }

    /**
     * Used by getPhonesByType to map a List of DbPhone to Result.success of a CallInfo list in the
     * same order; an empty list gives success with an empty list. Raw types let it serve directly
     * as the Transformations.map function.
     */
    public static final class PhonesMapper implements Function {
        @Override
        public final Object apply(Object it) {
            List origin = (List) it;
            List phones = new ArrayList();

            for (DbPhone phone : (List<DbPhone>) origin) {
                phones.add(DbPhoneMapper.toCallInfo(phone));
            }

            return Result.success(phones);
        }
    }
}
