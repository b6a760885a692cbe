// Stand-in for the hidden Android telephony interface com.android.internal.telephony.ITelephony:
// only the member SpamCallDetectionReceiver calls through reflection. The device's own class is
// used at run time.
package com.android.internal.telephony;

public interface ITelephony {
    boolean endCall() throws android.os.RemoteException;
}
