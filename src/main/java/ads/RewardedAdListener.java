package ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Answer to a rewarded ad request: without an ad onNoAd runs at once; a loaded ad is shown and
 * onReward runs when the user has earned the reward.
 */
public final class RewardedAdListener extends RewardedAdLoadCallback {
    private static final String TAG = RewardedAdListener.class.getName();

    private final Runnable mOnNoAd;
    private final Activity mActivity;
    private final Runnable mOnReward;

    public RewardedAdListener(Runnable onNoAd, Activity activity, Runnable onReward) {
        mOnNoAd = onNoAd;
        mActivity = activity;
        mOnReward = onReward;
    }

    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {
        rewardedAd.show(mActivity, rewardItem -> mOnReward.run());
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.d(TAG, "rewarded ad not loaded: " + loadAdError.getMessage());
        mOnNoAd.run();
    }
}
