/*
 * Load callback and reward listener of the rewarded interstitial; holds the loaded ad in ad until
 * it is shown.
 */
package utils;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

/**
 * The reward item's type and amount are not read; every earned reward sends the same completion
 * call to the game, just as the rewarded video does.
 */
public class AdmobRewardFullbanner extends RewardedInterstitialAdLoadCallback implements OnUserEarnedRewardListener {
    /**
     * Null until a load succeeds, again after a failed load, and again when AdmobAdShownHandler
     * drops it after the ad closes or fails to show.
     */
    public RewardedInterstitialAd ad;

    @Override
    public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
        ad = rewardedInterstitialAd;
        Log.i("Admob JAVA", "reward fullbanner load success!");
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        // Clearing on failure keeps an ad from an earlier load from being offered after a refresh
        // fails.
        ad = null;
        Log.i("Admob JAVA", "reward fullbanner load failed: " + adError.getMessage());
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        Utils.didCompleteAdMustReward();
    }
}
