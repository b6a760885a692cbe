package app.callscreen;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import spam.blocker.app.presentation.android.spam_call_detection.SpamCallDetectionService;

/**
 * Listener for telephony state changes. When the call state is idle and a floating window is shown,
 * it stops listening for call state changes and removes the floating window.
 */
public final class ServiceCallStateListener extends PhoneStateListener {
    public final SpamCallDetectionService service;
    public final TelephonyManager telephonyManager;
    public final Context context;

    /**
     * Constructs a new ServiceCallStateListener.
     *
     * @param service          The service instance.
     * @param telephonyManager The TelephonyManager instance.
     * @param context          The application context.
     */
    public ServiceCallStateListener(SpamCallDetectionService service,
                                    TelephonyManager telephonyManager,
                                    Context context) {
        this.service = service;
        this.telephonyManager = telephonyManager;
        this.context = context;
    }

    /**
     * Called when the call state changes.
     *
     * @param state       The new call state.
     * @param phoneNumber The incoming phone number.
     */
    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        // Only the idle state is handled; ringing and off-hook are ignored.
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            // Unregistering happens only while a floating window exists; with no window, this
            // listener stays registered.
            if (service.floatingCallInfoWindow != null) {
                if (service.phoneStateListener == null) {
                    // listen needs a listener instance, so a fresh one is made for the unregister
                    // call when none is stored.
                    service.phoneStateListener = new ServiceCallStateListener(service, telephonyManager, context);
                }
                telephonyManager.listen(service.phoneStateListener, PhoneStateListener.LISTEN_NONE);
                service.phoneStateListener = null;
                // The window is removed after the listener is cleared, on the same idle event.
                service.floatingCallInfoWindow.remove();
            }
        }
    }
}
