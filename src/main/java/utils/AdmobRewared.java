/*
 * Load callback and reward listener of the rewarded video; holds the loaded ad in ad until it is
 * shown.
 */
package utils;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdmobRewared extends RewardedAdLoadCallback implements OnUserEarnedRewardListener {
    public RewardedAd ad;

    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {
        ad = rewardedAd;
        Log.i("Admob JAVA", "reward load success!");
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        ad = null;
        Log.i("Admob JAVA", "reward load failed: " + adError.getMessage());
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        Utils.didCompleteAdMustReward();
    }
}
