/*
 * Full-screen content callback of the three full-screen ads. The show calls of Utils set the two
 * flags to say which kind is on screen; when it closes, or fails to show, its holder drops the ad
 * and the next one of that kind loads.
 */
package utils;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class AdmobAdShownHandler extends FullScreenContentCallback {
    public AdmobRewared rewardedAd;
    public AdmobFullbanner fullbannerAd;
    public AdmobRewardFullbanner rewardedFullbannerAd;
    public boolean viewingRewarded = false;
    public boolean viewingRewardedFullbanner = false;

    @Override
    public void onAdDismissedFullScreenContent() {
        Log.i("Admob JAVA", "ad closed");
        loadNext();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Log.i("Admob JAVA", "ad failed to show: " + adError.getMessage());
        loadNext();
    }

    private void loadNext() {
        if (viewingRewarded) {
            rewardedAd.ad = null;
            Utils.refreshRewardedAdMob();
        } else if (viewingRewardedFullbanner) {
            rewardedFullbannerAd.ad = null;
            Utils.refreshRewardFullbannerAdmob();
        } else {
            fullbannerAd.ad = null;
            Utils.refreshInterstitialAdMob();
        }
    }
}
