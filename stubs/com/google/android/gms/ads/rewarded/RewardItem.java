// Stand-in for the Google Mobile Ads SDK (not part of this build): the reward of a watched ad.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
