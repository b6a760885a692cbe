/*
 * Screens incoming calls, branching on the repository's block mode. Calls with no handle or an
 * invalid number get no response. In SILENT mode it waits for the phone record lookup to emit;
 * then, if call-screening permissions are held, it rejects the call and logs an event. In ACTIVE
 * mode it registers a ServiceCallStateListener and hands the number's LiveData to an
 * ActionRunnable. It also copies a blocklisted record from a second lookup into the repository.
 * Any other block mode does nothing.
 */
package spam.blocker.app.presentation.android.spam_call_detection;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telecom.Call;
import android.telecom.CallScreeningService;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import app.callscreen.CallScreeningPermissions;
import app.callscreen.ServiceCallStateListener;
import app.db.ActionRunnable;

import app.repository.StringUtils;

import model.BlockMode;

import analytics.EventLogger;

import spam.blocker.app.data.database.entities.DbPhone;
import spam.blocker.app.data.preferences.Preferences;
import spam.blocker.app.presentation.views.floating_call_info.FloatingCallInfoWindow;

import di.AppContainer;

public class SpamCallDetectionService extends CallScreeningService {

    public static final int STATE_NONE = TelephonyManager.CALL_STATE_IDLE;

    public PhoneStateListener phoneStateListener = null;
    public FloatingCallInfoWindow floatingCallInfoWindow = null;


    @Override
    public void onScreenCall(Call.Details details) {
        // A missing handle (a withheld caller), a null or invalid number returns without any
        // response or lookup.
        String phoneNumber = details.getHandle() == null ? null : details.getHandle().getSchemeSpecificPart();
        if (phoneNumber == null) return;
        if (!StringUtils.isValidPhoneNumber(phoneNumber)) return;
        // The block mode is read from the repository again for each check rather than once.
        if (AppContainer.getInstance().getPhoneRepository().getBlockMode() == BlockMode.SILENT) {
            // The response is sent from inside the subscription, so respondToCall runs only after
            // the lookup emits. If it never emits, the call gets no response. The record's
            // contents are not examined before rejecting.
            AppContainer.getInstance().getPhoneRepository().getPhoneRecord(phoneNumber).subscribe(spamRecord -> {
                // Permissions are checked when the record arrives, not before the lookup starts.
                if (CallScreeningPermissions.hasCallScreeningPermissions(getApplicationContext(), AppContainer.getInstance().getPhoneRepository().getBlockMode())) {
                    // Disallowing and rejecting ends the call as declined. Both skip flags are
                    // false, so the call-log entry and the notification are kept.
                    respondToCall(details, new CallResponse.Builder()
                            .setDisallowCall(true)
                            .setRejectCall(true)
                            .setSkipCallLog(false)
                            .setSkipNotification(false)
                            .build()
                    );
                    reportEvent("incoming_call_auto_reject");
                }
            });
        } else if (AppContainer.getInstance().getPhoneRepository().getBlockMode() == BlockMode.ACTIVE) {
            if (CallScreeningPermissions.hasCallScreeningPermissions(getApplicationContext(), AppContainer.getInstance().getPhoneRepository().getBlockMode())) {
                TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                // The listener is built once per service instance and passed to listen again on
                // each screened call.
                if (phoneStateListener == null) {
                    phoneStateListener = new ServiceCallStateListener(this, telephonyManager, getApplicationContext());
                }
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                // ActionRunnable rejects an autoReject number, else shows the floating window.
                AppContainer.getInstance().getPhoneRepository().getPhone(phoneNumber).observeForever(new ActionRunnable(this, details, 0));
                AppContainer.getInstance().getPhoneRepository().getPhoneRecord(phoneNumber).subscribe(spamRecord -> {
                    // A server record is already stored by getPhone's lookup: only a blocklisted call is stored here.
                    if (!Boolean.TRUE.equals(spamRecord.isInBlocklist)) return;
                    // Only these six lookup fields are copied; id and isInBlocklist stay null.
                    DbPhone dbPhone = new DbPhone();
                    dbPhone.phoneNumber = spamRecord.phoneNumber;
                    dbPhone.spamType = spamRecord.spamType;
                    dbPhone.reviewCount = spamRecord.reviewCount;
                    dbPhone.createTime = spamRecord.createTime;
                    dbPhone.category = spamRecord.category;
                    dbPhone.targetType = spamRecord.targetType;

                    // Runs inside the subscription callback, on whichever thread the lookup emits
                    // on.
                    AppContainer.getInstance().getPhoneRepository().insertDBPhoneAndPhoneNumber(dbPhone);
                });
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Delegates unchanged, and so does onUnbind below.
        return super.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Same logging as in the receiver: the device id becomes the user id, and any exception is
     * printed and ignored.
     */
    public void reportEvent(String msg) {
        try {
            EventLogger.setUserId(Preferences.getXDeviceId());
            EventLogger.logEvent(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
