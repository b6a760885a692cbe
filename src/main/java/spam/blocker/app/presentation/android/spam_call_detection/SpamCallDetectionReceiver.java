/*
 * Reacts to phone-state broadcasts. A listener is registered only when all of these hold: the role
 * API tier is 2, or it is 3 and the subscription extra is 1 or absent; call-screening permissions
 * for the repository's block mode are held; the state is ringing; and an incoming number is
 * present. In that case it registers a SpamCallStateListener for call-state changes, creating it
 * once per receiver instance. rejectCall ends the call in the way the current tier allows, logs an
 * event and restores ring volume. isStreamMuted is shared between rejectCall and adjustRingVolume.
 */
package spam.blocker.app.presentation.android.spam_call_detection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import app.callscreen.CallScreeningPermissions;
import app.callscreen.SpamCallStateListener;

import java.lang.reflect.Method;

import analytics.EventLogger;

import spam.blocker.app.data.preferences.Preferences;
import spam.blocker.app.presentation.views.floating_call_info.FloatingCallInfoWindow;

import di.AppContainer;

public class SpamCallDetectionReceiver extends BroadcastReceiver {

    public static final int STATE_NONE = TelephonyManager.CALL_STATE_IDLE;

    public PhoneStateListener phoneStateListener = null;
    public FloatingCallInfoWindow floatingCallInfoWindow = null;
    /**
     * Null means the ring stream has not been sampled yet on this instance.
     */
    public Boolean isStreamMuted = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing subscription extra defaults to 1, so on tier 3 an intent without it passes
        // this check. An intent with no incoming number is ignored.
        if (
            (CallScreeningPermissions.getRoleApiTier() == 2 ||
                (CallScreeningPermissions.getRoleApiTier() == 3 &&
                        intent.getLongExtra("subscription", 1L) == 1L)
            )
                && CallScreeningPermissions.hasCallScreeningPermissions(context, AppContainer.getInstance().getPhoneRepository().getBlockMode())
                && intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_RINGING)
                && intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER) != null
        ) {


            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // The listener is created once per instance; later ringing broadcasts pass the same
            // listener to listen again.
            if (phoneStateListener == null)
                phoneStateListener = new SpamCallStateListener(this, context, telephonyManager);

            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Static, but it works on the given receiver's state. Tier 2 ends the call through
     * TelecomManager, and tier 3 through reflection. Any other tier ends nothing, but still logs
     * the event and restores the volume.
     */
    public static void rejectCall(SpamCallDetectionReceiver receiver, Context context, TelephonyManager telephonyManager) {
        receiver.reportEvent("incoming_call_auto_reject");

        if (CallScreeningPermissions.getRoleApiTier() == 2) {
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            // With a null TelecomManager, ending the call is skipped without an error.
            if (telecomManager != null) telecomManager.endCall();
        } else if (CallScreeningPermissions.getRoleApiTier() == 3) {
            // End the call through the hidden ITelephony interface
            try {
                // Looks up getITelephony on the runtime class of telephonyManager. Any failure
                // here or in endCall is printed and swallowed, so the volume restore below still
                // runs.
                Method getITelephonyMethod = Class.forName(telephonyManager.getClass().getName()).getDeclaredMethod("getITelephony");

                getITelephonyMethod.setAccessible(true); // Make it public
                Object iTelephony = getITelephonyMethod.invoke(telephonyManager); // Get instance of ITelephony

                ((ITelephony) iTelephony).endCall();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Restore the ring volume
        receiver.adjustRingVolume(context, false);
    }

    /**
     * isMute true sends ADJUST_MUTE and false sends ADJUST_UNMUTE. Flags 0 means no volume UI is
     * shown.
     */
    public void adjustRingVolume(Context context, boolean isMute) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Remember once whether the ring stream was already silent; it is then left untouched
        if (isStreamMuted == null)
            isStreamMuted = am.getStreamVolume(AudioManager.STREAM_RING) == 0;

        // Example: a ring volume of 0 on the first call makes isStreamMuted true, and from then on
        // neither muting nor unmuting touches the stream on this instance.
        if (!isStreamMuted)
            am.adjustStreamVolume(
                    AudioManager.STREAM_RING,
                    (isMute) ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE,
                    0
            );
    }

    /**
     * Sets the analytics user id to the stored device id, which may be null, before each event.
     * Any exception is printed and dropped, so call handling continues.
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
