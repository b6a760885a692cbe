/*
 * Handles one server response for a value, with kind choosing how. Kind 0 treats it as a plain
 * response and, on success, saves value as the device id. Any other kind treats it as number info:
 * it builds a DbPhone from the record or a placeholder, stores it in the background and posts the
 * matching CallInfo to the LiveData at once.
 */
package app.repository;

import androidx.lifecycle.MutableLiveData;

import spam.blocker.app.data.api.CallHandler;
import spam.blocker.app.data.api.responses.BaseResponse;
import spam.blocker.app.data.api.responses.GetPhoneNumberInfoResponse;
import spam.blocker.app.data.database.LocalDatabase;
import spam.blocker.app.data.database.entities.DbPhone;
import spam.blocker.app.data.preferences.Preferences;

import app.mapper.DbPhoneMapper;
import model.CallInfo;
import model.SpamType;
import model.TargetType;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class PhoneLookupCallback implements CallHandler.OnSuccessListener {

    public final TargetType targetType;
    public final String value;
    public final MutableLiveData liveData;
    public final int kind;

    /**
     * A looked-up number is stored as an incoming call.
     */
    public PhoneLookupCallback(String value, MutableLiveData liveData, int kind) {
        this(TargetType.INCOMING_CALL, value, liveData, kind);
    }

    public PhoneLookupCallback(TargetType targetType, String value, MutableLiveData liveData, int kind) {
        this.targetType = targetType;
        this.kind = kind;
        this.value = value;
        this.liveData = liveData;
    }

    @Override
    public void result(Object res) {
        switch (kind) {
            case 0:
                BaseResponse response = (BaseResponse) res;
                Result result;

                if (response.isSuccessful) {
                    // For kind 0 the value field holds the id to save, and the preference is
                    // written only on success.
                    Preferences.setXDeviceId(value);
                    result = Result.success(null);
                }
                else {
                    result = Result.error(response.errorDescription);
                }
                liveData.setValue(result);
                return;
            default:
                // Any kind but 0 needs a GetPhoneNumberInfoResponse, or this cast throws.
                GetPhoneNumberInfoResponse infoResponse = (GetPhoneNumberInfoResponse) res;

                DbPhone dbPhone;
                if (infoResponse.isSuccessful && infoResponse.phone != null) {
                    dbPhone = DbPhoneMapper.fromPhone(infoResponse.phone, targetType);
                } else {
                    // With no usable server record, a placeholder still records the lookup: the
                    // number itself, spam type UNDEFINED, this target type and the current time.
                    dbPhone = new DbPhone();
                    dbPhone.phoneNumber = value;
                    dbPhone.spamType = SpamType.UNDEFINED.value;
                    dbPhone.targetType = targetType.value;
                    dbPhone.createTime = System.currentTimeMillis();
                }
                // Set in both branches, so a lookup never marks the number as blocklisted,
                // whatever the server record maps to.
                dbPhone.isInBlocklist = false;

                // The insert runs on the io scheduler and is not waited for, so the success below
                // is posted before the row is written. An insert error goes to the global RxJava
                // handler.
                LocalDatabase.getInstance()
                        .getPhoneDao()
                        .insertPhone(dbPhone)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe();

                CallInfo callInfo = DbPhoneMapper.toCallInfo(dbPhone);
                // The reviews are not stored, so the server's list is handed on here.
                if (infoResponse.phone != null && infoResponse.phone.getReviewList() != null) {
                    callInfo.reviews = infoResponse.phone.getReviewList();
                }
                liveData.setValue(Result.success(callInfo));
        }
    }
}
