package app.callscreen;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import di.AppContainer;

import handlers.FollowUpObserver;

import model.BlockMode;

import observers.ActiveModeObserver;

import app.repository.StringUtils;

import spam.blocker.app.presentation.android.spam_call_detection.SpamCallDetectionReceiver;

/**
 * Listens for incoming phone call state changes to detect spam calls.
 */
public final class SpamCallStateListener extends PhoneStateListener {
    public final SpamCallDetectionReceiver receiver;
    public final Context context;
    public final TelephonyManager telephonyManager;

    /**
     * Constructs a new SpamCallStateListener.
     *
     * @param receiver         The receiver instance used for adjusting ringer volume.
     * @param context          The application Context.
     * @param telephonyManager The TelephonyManager used to manage phone state.
     */
    public SpamCallStateListener(SpamCallDetectionReceiver receiver, Context context,
                                 TelephonyManager telephonyManager) {
        this.receiver = receiver;
        this.context = context;
        this.telephonyManager = telephonyManager;
    }

    /**
     * Called when the call state changes.
     *
     * @param state        The new state of the call.
     * @param phoneNumber  The incoming phone number.
     */
    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        // A lookup starts only for a ringing call with a non-null number that passes
        // StringUtils.isValidNumber.
        if (state == TelephonyManager.CALL_STATE_RINGING
                && phoneNumber != null && StringUtils.isValidNumber(phoneNumber)) {
            // In SILENT mode the ring volume is changed before the lookup result is known.
            if (AppContainer.getInstance().getPhoneRepository().getBlockMode() == BlockMode.SILENT) {
                receiver.adjustRingVolume(context, true);
                // observeForever has no lifecycle owner, so the observer stays registered until it
                // is removed explicitly.
                AppContainer.getInstance().getPhoneRepository().getPhone(phoneNumber)
                        .observeForever(new FollowUpObserver(this, context, telephonyManager, 2));
            } else if (AppContainer.getInstance().getPhoneRepository().getBlockMode() == BlockMode.ACTIVE
                    && CallScreeningPermissions.hasCallScreeningPermissions(context,
                    AppContainer.getInstance().getPhoneRepository().getBlockMode())) {
                AppContainer.getInstance().getPhoneRepository().getPhone(phoneNumber)
                        .observeForever(new ActiveModeObserver(this, context, telephonyManager, 4));
            }
        } else if (state == TelephonyManager.CALL_STATE_IDLE) {
            // stop listening for call state changes
            if (receiver.phoneStateListener == null) {
                // listen needs a listener instance, so a fresh one is made for the unregister call
                // when none is stored.
                receiver.phoneStateListener = new SpamCallStateListener(receiver, context, telephonyManager);
            }
            telephonyManager.listen(receiver.phoneStateListener, PhoneStateListener.LISTEN_NONE);
            // Cleared after unregistering, so the next idle event builds a new instance again.
            receiver.phoneStateListener = null;
            // The floating window is removed only if one is shown.
            if (receiver.floatingCallInfoWindow != null) receiver.floatingCallInfoWindow.remove();
        }
    }
}
