/*
 * Robolectric tests of the ad code in Utils and the ad callbacks, each on a freshly launched game.
 * Loads are counted from the "Admob JAVA" log messages, and rewards from the calls recorded in
 * NativeGame.calls. The log is cleared after launch, so counts start from what the test itself
 * does. The tests cover the loads at start and the hidden top-right banner, the reload after an
 * interstitial closes, the rewarded video's fallback to the rewarded interstitial, the delayed
 * banner retry, and silence after onDestroy.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

public class AdsTest extends HostTest {
    private ViewGroup content;

    @Before
    public void startGame() {
        content = launch().get().findViewById(android.R.id.content);
        // Clearing here drops the load messages written during launch, so loads() starts from
        // zero.
        ShadowLog.clear();
    }

    private static long loads(String message) {
        // An exact match, so "load reward" does not count "load reward fullbanner".
        return ShadowLog.getLogsForTag("Admob JAVA").stream().filter(log -> log.msg.equals(message)).count();
    }

    @Test
    public void everyAdLoadsAtStartAndTheBannerSitsHiddenTopRight() throws Exception {
        // All four full-screen ads have loaded by the time launch returns.
        assertTrue(Utils.hasFullBannerAd() && Utils.hasVideoAdMob() && Utils.hasRewardFullbannerAd() && Utils.hasRewardVideoAd());
        // The banner is the second content child; the GL view is the first.
        AdView banner = (AdView) content.getChildAt(1);
        assertEquals(Gravity.TOP | Gravity.RIGHT, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(View.GONE, banner.getVisibility());
        Utils.showBanner();
        assertEquals(View.VISIBLE, banner.getVisibility());
        Utils.hideBanner();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void interstitialIsLoadedAgainAfterItCloses() {
        Utils.showFullBannerAd();
        assertEquals(1L, loads("load fullbanner"));
        // Showing drops the ad at once and logs one reload.
        assertFalse(Utils.hasFullBannerAd());
        ShadowLooper.idleMainLooper();
        // The reload finishes only once the main looper runs.
        assertTrue(Utils.hasFullBannerAd());
    }

    @Test
    public void rewardVideoPrefersTheVideoAndFallsBackToTheRewardedInterstitial() {
        Utils.showRewardVideoAd();
        // The reward reaches the game once per show.
        assertEquals(Arrays.asList("didCompleteAdMustReward"), NativeGame.calls);
        assertEquals(1L, loads("load reward"));
        assertEquals(0L, loads("load reward fullbanner"));

        ShadowLog.clear();
        AdmobRewared video = ReflectionHelpers.getStaticField(Utils.class, "admobRewarded");
        // Emptying the video slot forces the call to fall back to the rewarded interstitial.
        video.ad = null;
        Utils.showRewardVideoAd();
        assertEquals(Arrays.asList("didCompleteAdMustReward", "didCompleteAdMustReward"), NativeGame.calls);
        assertEquals(1L, loads("load reward fullbanner"));
        assertEquals(0L, loads("load reward"));
    }

    @Test
    public void failedBannerLoadIsRetriedAfterAMinute() {
        new Utils().onAdFailedToLoad(new LoadAdError(3, "no fill", "com.google.android.gms.ads"));
        // Nothing after 59 seconds and one load at 60, so the retry waits between 59 and 60
        // seconds.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertEquals(0L, loads("load banner"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1L, loads("load banner"));
    }

    @Test
    public void afterOnDestroyNoAdIsReportedOrShown() {
        Utils.onDestroy();
        assertFalse(Utils.hasFullBannerAd() || Utils.hasVideoAdMob() || Utils.hasRewardFullbannerAd() || Utils.hasRewardVideoAd());
        Utils.showRewardVideoAd();
        Utils.showFullBannerAd();
        Utils.showVideoAdMob();
        Utils.showRewardFullbannerAd();
        ShadowLooper.idleMainLooper();
        // No show reports anything to the game after onDestroy.
        assertEquals(Arrays.asList(), NativeGame.calls);
        Utils.refreshAdmobBanner();
        // A banner refresh after onDestroy loads nothing.
        assertEquals(0L, loads("banner load success!"));
    }
}
