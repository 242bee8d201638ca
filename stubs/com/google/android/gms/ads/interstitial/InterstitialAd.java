/*
 * Stand-in for Google Mobile Ads (not served here): the ad service is not rebuilt; this only lets
 * the game's ad code run.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback loadCallback) {
        deliver(() -> loadCallback.onAdLoaded(new InterstitialAd()));
    }

    public void show(Activity activity) {
        present(null);
    }
}
