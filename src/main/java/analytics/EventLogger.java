package analytics;

import android.util.Log;

/**
 * Writes each event, with the user id last set, to Logcat.
 */
public final class EventLogger {
    private static final String TAG = "EventLogger";

    private static String mUserId;

    public static void setUserId(String userId) {
        mUserId = userId;
    }

    public static void logEvent(String event) {
        Log.i(TAG, event + " (user " + mUserId + ")");
    }
}
