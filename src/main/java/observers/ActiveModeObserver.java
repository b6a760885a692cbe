package observers;

import android.content.Context;
import android.telephony.TelephonyManager;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.callscreen.CallScreeningPermissions;
import app.callscreen.SpamCallStateListener;
import app.repository.Result;

import model.CallInfo;

import spam.blocker.app.presentation.android.spam_call_detection.SpamCallDetectionReceiver;
import spam.blocker.app.presentation.ui._base.BaseFragment;
import spam.blocker.app.presentation.views.floating_call_info.FloatingCallInfoWindow;

/**
 * Two callers, one per constructor. The permission chain (tier 2, ACTIVE) gets the answer to the
 * phone permissions and goes on to the overlay permission. The receiver (ACTIVE) gets the lookup
 * result of a ringing call: it rejects the call when autoReject, else shows the floating window.
 */
public final class ActiveModeObserver implements Observer {
    public final Context context;
    public final MutableLiveData<Result> liveData;
    public final BaseFragment uiComponent;
    public final SpamCallStateListener listener;
    public final TelephonyManager telephonyManager;
    // 3: permission chain, 4: lookup result.
    public final int kind;

    public ActiveModeObserver(Context context, MutableLiveData<Result> liveData, BaseFragment uiComponent, int kind) {
        this.context = context;
        this.liveData = liveData;
        this.uiComponent = uiComponent;
        this.listener = null;
        this.telephonyManager = null;
        this.kind = kind;
    }

    public ActiveModeObserver(SpamCallStateListener listener, Context context, TelephonyManager telephonyManager, int kind) {
        this.context = context;
        this.liveData = null;
        this.uiComponent = null;
        this.listener = listener;
        this.telephonyManager = telephonyManager;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object o) {
        if (listener == null) {
            CallScreeningPermissions.requestOverlayPermission(context, uiComponent, liveData, kind);
            return;
        }
        Result result = (Result) o;
        // Only a success with data acts, as in the service.
        if (result.status == 2 && result.data != null) {
            SpamCallDetectionReceiver receiver = listener.receiver;
            if (((CallInfo) result.data).autoReject) {
                SpamCallDetectionReceiver.rejectCall(receiver, context, telephonyManager);
            } else {
                receiver.reportEvent("incoming_call_floating_show");
                (receiver.floatingCallInfoWindow = new FloatingCallInfoWindow(context, (CallInfo) result.data)).show();
            }
        }
    }
}
