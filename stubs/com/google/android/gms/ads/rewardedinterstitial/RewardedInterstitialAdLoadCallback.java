/*
 * Stand-in for Google Mobile Ads (not served here): the ad service is not rebuilt; this only lets
 * the game's ad code run.
 */
package com.google.android.gms.ads.rewardedinterstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedInterstitialAdLoadCallback extends AdLoadCallback<RewardedInterstitialAd> {
}
