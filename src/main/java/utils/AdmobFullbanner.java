/*
 * Load callback of the interstitial; holds the loaded ad in ad until it is shown.
 */
package utils;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdmobFullbanner extends InterstitialAdLoadCallback {
    public InterstitialAd ad;

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        ad = interstitialAd;
        Log.i("Admob JAVA", "fullbanner load success!");
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        ad = null;
        Log.i("Admob JAVA", "fullbanner load failed: " + adError.getMessage());
    }
}
