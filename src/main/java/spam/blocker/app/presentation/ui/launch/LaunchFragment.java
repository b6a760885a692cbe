/*
 * Chooses the first screen. When the view model finds a stored device id, an action sets the
 * analytics user id, logs a launch event and navigates home. That action runs only once the ads
 * SDK is ready. If AdsState.initializationStatus is already set, it runs at once; otherwise it is
 * handed, with the activity, to an InitCompleteListener passed to MobileAds.initialize. Without a
 * device id the fragment goes straight to the first intro step. Navigation is requested inside
 * onCreateView, before the view is returned.
 */
package spam.blocker.app.presentation.ui.launch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.ads.MobileAds;

import ads.AdsState;
import ads.InitCompleteListener;

import analytics.EventLogger;

import spam.blocker.app.R;
import spam.blocker.app.presentation.ui._base.BaseFragment;

public class LaunchFragment extends BaseFragment {
    public final static String TAG = LaunchFragment.class.getName();

    private View mView;
    private TextView mVersionTextView;
    private LaunchViewModel mViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_launch, container, false);
        mVersionTextView = mView.findViewById(R.id.fragment_launch_app_version_text_view);
        mVersionTextView.setText("1.4 ");

        mViewModel = new ViewModelProvider(this).get(LaunchViewModel.class);
        if (mViewModel.isAuthorized()) {
            // proceed to the home screen once mobile ads are initialized
            FragmentActivity activity = getActivity();
            // The device id is read when the action runs, not when the lambda is built, so a
            // deferred run uses the value stored at that moment.
            Runnable nextAction = () -> {
                EventLogger.setUserId(mViewModel.getXDeviceId());
                EventLogger.logEvent("launch_app");

                getNavigation().navigate(R.id.action_fragment_launch_to_fragment_home, null, null);
            };

            // the next action runs only after the ads SDK has been initialized
            if (AdsState.initializationStatus != null) {
                // On this direct path any exception from logging or navigation is printed and
                // swallowed, so onCreateView still returns its view.
                try {
                    nextAction.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                InitCompleteListener onAdsInitializedListener = new InitCompleteListener(nextAction, activity);
                MobileAds.initialize(activity, onAdsInitializedListener);
            }
        } else {
            // Taken when the stored id is null or empty.
            getNavigation().navigate(R.id.action_fragment_launch_to_fragment_intro_first_step, null, null);
        }
        return mView;
    }


    @Override
    public String getFragmentTag() {
        return TAG;
    }
}
