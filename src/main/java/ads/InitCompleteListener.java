package ads;

import android.app.Activity;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Stores the initialization status of the ads SDK, then runs the next action on the activity's
 * main thread.
 */
public final class InitCompleteListener implements OnInitializationCompleteListener {
    private final Runnable mNextAction;
    private final Activity mActivity;

    public InitCompleteListener(Runnable nextAction, Activity activity) {
        mNextAction = nextAction;
        mActivity = activity;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        AdsState.initializationStatus = initializationStatus;
        mActivity.runOnUiThread(mNextAction);
    }
}
