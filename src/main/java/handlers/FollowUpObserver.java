package handlers;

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

/**
 * Two callers, one per constructor. The permission chain (tier 3, ACTIVE) gets the answer to the
 * phone permissions and goes on to the overlay permission. The receiver (SILENT) gets the lookup
 * result of a muted call: it rejects the call when autoReject, else unmutes the ringer.
 */
public final class FollowUpObserver implements Observer {
    public final Context context;
    public final MutableLiveData<Result> liveData;
    public final BaseFragment uiComponent;
    public final SpamCallStateListener listener;
    public final TelephonyManager telephonyManager;
    // 1: permission chain, 2: lookup result.
    public final int kind;

    public FollowUpObserver(Context context, MutableLiveData<Result> liveData, BaseFragment uiComponent, int kind) {
        this.context = context;
        this.liveData = liveData;
        this.uiComponent = uiComponent;
        this.listener = null;
        this.telephonyManager = null;
        this.kind = kind;
    }

    public FollowUpObserver(SpamCallStateListener listener, Context context, TelephonyManager telephonyManager, int kind) {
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
        // Loading waits for the answer; any other answer that is not an auto-reject unmutes.
        if (result.status == 2 && result.data != null && ((CallInfo) result.data).autoReject) {
            SpamCallDetectionReceiver.rejectCall(listener.receiver, context, telephonyManager);
        } else if (result.status != 1) {
            listener.receiver.adjustRingVolume(context, false);
        }
    }
}
