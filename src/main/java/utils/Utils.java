/*
 * Connects a Cocos2d-x game activity to Android services through static methods and static state:
 * Play Billing purchases, AdMob banner, interstitial and rewarded ads, a daily notification job,
 * and small device helpers. init must run first, because nearly every method reads mContext and
 * packageName. Native game code passes in UTF-8 byte arrays, which are decoded and, for product
 * ids and notification texts, split on ';'. Results go back through the native methods. Billing
 * requests made before the client is ready are parked in fields of iabListener. AdMob setup starts
 * in initAds, continues in onInitializationComplete on the single listener instance, and
 * firstRequestAdMob then loads every ad type and attaches the hidden banner.
 */
package utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.AndroidRuntimeException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * One instance, stored in adListener, is both the banner's AdListener and the MobileAds
 * initialization callback. Whether that instance exists also gates every has*Ad and show*Ad check.
 */
public class Utils extends AdListener implements OnInitializationCompleteListener {

    /**
     * Set by init and shared by every method; it supplies resources, system services, the UI
     * thread and the activity used to show ads and start intents.
     */
    public static Cocos2dxActivity mContext;
    /**
     * Request code given to startActivityForResult in invite, so the chooser's result comes back
     * to the activity tagged with this value.
     */
    public static final int REQID = 12;
    public static final int MIN = 55;
    public static final int HOUR24 = 19;
    /**
     * 1000 * 60 * 1.0f = 60000 ms, so a failed banner load is retried after one minute.
     */
    public static final int DelayLoadAgain = (int)(1000 * 60 * 1.0f);

    private static BillingClient billingClient;
    /**
     * Created eagerly so the queue fields and the needQueryCached flag can be set even before
     * billingClient exists.
     */
    private static IABListener iabListener = new IABListener();

    /**
     * Non-null only after initAds found a non-empty admob_id. onDestroy clears it, after which
     * every has*Ad method returns false.
     */
    private static Utils adListener;
    private static AdView mAdView;
    private static AdmobFullbanner admobFullbanner;
    private static AdmobRewared admobRewarded;
    private static AdmobRewardFullbanner admobRewardedFullbanner;
    private static AdmobAdShownHandler admobShownHandler;
    /**
     * Created in firstRequestAdMob. Every refresh method builds its AdRequest from it, so none of
     * them may run before that point.
     */
    private static AdRequest.Builder reqBuilder;
    
    private static String packageName;

    /**
     * Registered as a test device through RequestConfiguration in firstRequestAdMob.
     */
    private static final String ADMOB_TEST_DEV = "3678C7DE8168FE0726D0DE2FE67E08A6";
    
    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        // All ad loading waits for this callback, so no ad is requested before MobileAds finishes
        // initializing.
        firstRequestAdMob();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        // The Handler binds to the looper of the thread delivering this callback. Each failure
        // schedules another attempt, so a banner that keeps failing retries every 60000 ms.
        new Handler().postDelayed(new Runnable()
            {
                @Override
                 public void run()
                {
                   refreshAdmobBanner();
                }

            }, DelayLoadAgain);
        // The log line runs right away; only the reload is delayed.
        Log.i("Admob JAVA", "banner load failed");
    }

    @Override
    public void onAdLoaded() {
        Log.i("Admob JAVA", "banner load success!");
    }

    @Override 
    public void onAdClosed() {
    }
    
    @Override 
    public void onAdClicked () {
        
    }

    @Override 
    public void onAdOpened() {
        
    }

    /**
     * The lifecycle hooks only fetch Resources and discard them, but they still dereference
     * mContext, so init must have run.
     */
    public static void onPause() {
        Resources res = mContext.getResources();

    }

    public static void onResume() {
        Resources res = mContext.getResources();

    }
    
    /**
     * Drops the listener and the ad holders, so has*Ad returns false and show*Ad does nothing
     * afterwards, and destroys the banner view, so a pending retry loads nothing. mAdView,
     * reqBuilder and billingClient are kept.
     */
    public static void onDestroy() {
        Resources res = mContext.getResources();
        if (mAdView != null) mAdView.destroy();

        adListener = null;
        admobRewarded = null;
        admobShownHandler = null;
        admobFullbanner = null;
        admobRewardedFullbanner = null;

    }

    public static void onStart() {
        Resources res = mContext.getResources();

    }

    public static void onStop() {
        Resources res = mContext.getResources();

    }

    /**
     * Always returns false, so a back press is never reported as handled here.
     */
    public static boolean onBackPressed() {
        Resources res = mContext.getResources();

        return false;
    }

    /**
     * Runs on the UI thread. Without a client it leaves the query as a flag on iabListener and
     * starts the connection; otherwise it queries at once.
     */
    public static void queryCachedIAB() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (billingClient == null){
                    iabListener.needQueryCached = true;
                    initIAB();
                }else{
                    QueryPurchases();
                }
            }
        });
    }

    /**
     * Needs a non-null billingClient and asks only for INAPP purchases. The result is delivered to
     * iabListener.
     */
    public static void QueryPurchases(){
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build(),iabListener
        );
    }

    /**
     * The order matters: packageName must be set before initIAB and initAds, because the resource
     * lookups in the ad code use it.
     */
    public static void init(Cocos2dxActivity activity) {
        mContext = activity;
        PlayStoreUtil.mContext = activity;
        packageName = mContext.getApplicationContext().getPackageName();
        Utils.setAlarm();
        initIAB();
        initAds();
    }

    public static void initIAB(){
        // The client is built once per reference; after destroyBillingClient a new one is built
        // here.
        if(billingClient == null){
            // Create the billing client once; iabListener receives purchase updates
            billingClient = BillingClient.newBuilder(mContext)
                    .setListener(iabListener)
                    .enablePendingPurchases()
                    .build();
        }
        // The listener's client reference is refreshed on every call, and startConnection runs
        // each time, so calling this again also reconnects an existing client.
        iabListener.client = billingClient;
        billingClient.startConnection(iabListener);
    }

    /**
     * Decodes the ids and splits them on ';', so "coins10;coins50" becomes a query for two INAPP
     * products. Details arrive at iabListener. If the client exists but is not ready, or does not
     * exist, the raw bytes are parked in pidsQueue instead.
     */
    public static void requestIAB(final byte[] pids) {
        if(billingClient != null){
            try {
                String encoding = "UTF-8";
                // The String(byte[], String) constructor throws the checked
                // UnsupportedEncodingException, which is why the decoding sits in try/catch.
                String str = new String(pids, encoding);
                // product ids are separated by ';'
                String[] arrpids = str.split(";");
                final List<String> skuList = new ArrayList<>();
                for(String pid : arrpids){
                    skuList.add(pid);
                }

                //start a new instance of SkuDetailsParams that allows to query in-app products
                final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Readiness is checked when the Runnable runs on the UI thread, not when
                        // requestIAB was called.
                        if (billingClient.isReady()){
                            billingClient.querySkuDetailsAsync(params.build(),iabListener);
                        }else{
                            // Cloned so a later change to the caller's array has no effect. There
                            // is a single slot, so a newer request replaces an older one.
                            iabListener.pidsQueue = pids.clone();
                        }
                    }
                });
            }catch (UnsupportedEncodingException e){
                Log.i("Utils Class", "requestIAB has exception: " + e.getMessage());
            }
            return;
        }
        // Reached only with no client: the request is parked and a client is then created and
        // connected.
        iabListener.pidsQueue = pids.clone();
        if(billingClient == null){
            initIAB();
        }
    }

    /**
     * Looks the id up among iabListener.skuList, which only holds details from an earlier
     * requestIAB. An unknown id returns silently, without any buyIABResponsed call.
     */
    public static void buyOneTimeProduct(final byte[] pid) {
        if(billingClient != null){
            try {
                String encoding = "UTF-8";
                String str = new String(pid, encoding);
                //obtain the counters or objects from SkuDetails which success in SkuDetailsResponseListener
                SkuDetails skuDetails = null;
                for (SkuDetails detail : iabListener.skuList){
                    if (detail.getSku().equals(str)) {
                        skuDetails = detail;
                        break;
                    }
                }
                if (skuDetails == null){
                    return;
                }
                //call a skuDetails parameter
                final BillingFlowParams billingFlowParamsPurchase = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (billingClient.isReady()){
                            // The code reported to native code only says whether the purchase flow
                            // launched. The purchase itself is delivered later to iabListener, the
                            // client's purchases listener.
                            BillingResult billingResult = billingClient.launchBillingFlow(mContext, billingFlowParamsPurchase);
                            int responseCode = billingResult.getResponseCode();
                            buyIABResponsed(responseCode);
                        }else{
                            // Single slot like pidsQueue; a second buy before the client is ready
                            // overwrites the first.
                            iabListener.queueingPid = pid.clone();
                        }
                    }
                });

            }catch (UnsupportedEncodingException e){
                Log.i("Utils Class", "buyOneTimeProduct has exception: " + e.getMessage());
            }
            return;
        }
        iabListener.queueingPid = pid.clone();
        if(billingClient == null){
            initIAB();
        }
    }

    /**
     * Consumes the purchase given by its token, with the result delivered to iabListener. Unlike
     * requestIAB and buyOneTimeProduct, a missing client only parks the token and does not call
     * initIAB.
     */
    public static void iabConsume(final byte[] purchaseT) {
        if(billingClient != null) {
            try {
                String encoding = "UTF-8";
                String purchaseToken = new String(purchaseT, encoding);
                Log.i("Utils.java", "iab consume: " + purchaseToken );

                final ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (billingClient.isReady()) {
                            billingClient.consumeAsync(consumeParams,iabListener);
                            Log.i("Utils.java", "Start consume process.");
                        }else{
                            iabListener.consumedQueue = purchaseT.clone();
                        }
                    }
                });
            }catch (UnsupportedEncodingException e){
                Log.i("Utils Class", "iabConsume has exception: " + e.getMessage());
            }
            return;
        }
        iabListener.consumedQueue = purchaseT.clone();
    }

    /**
     * Ends the client's connection and drops the reference. The next billing call sees null, and
     * initIAB builds a new client and points iabListener.client at it.
     */
    public static void destroyBillingClient(){
        if (billingClient != null) billingClient.endConnection();
        billingClient = null;
    }

    /**
     * getIdentifier returns 0 for a missing name and getString(0) throws
     * Resources.NotFoundException, so the admob_id string resource must exist even when ads are
     * unused.
     */
    public static void initAds() {
        Resources res = mContext.getResources();
        int id = res.getIdentifier("admob_id", "string", packageName);
        String admobId = res.getString(id);

        // An empty id disables every ad type: adListener stays null and MobileAds is never
        // initialized.
        if (admobId != null && !admobId.equals("")) // only when an AdMob id is set
        {
            if (adListener == null) // set only once
            {
                adListener = new Utils();
            }
            initAdMob();
        }
    }

    /**
     * Runs from onInitializationComplete. reqBuilder and admobShownHandler are set first because
     * the three refresh calls below build requests from one and store holders into the other.
     */
    public static void firstRequestAdMob() {
        Log.i("Admob JAVA", "admob init complete");
        reqBuilder = new AdRequest.Builder();
        List<String> arrs = Arrays.asList(ADMOB_TEST_DEV);
        RequestConfiguration config = new RequestConfiguration.Builder().setTestDeviceIds(arrs).build();
        MobileAds.setRequestConfiguration(config);
        admobShownHandler = new AdmobAdShownHandler();

        // The full-screen ads start loading before the banner, so an exception in the banner setup
        // below does not stop them.
        refreshRewardedAdMob();
        refreshInterstitialAdMob();
        refreshRewardFullbannerAdmob();

        try {
            Resources res = mContext.getResources();
            int id_banner = res.getIdentifier("admob_banner", "string", packageName);
            String banner_id = res.getString(id_banner);

            // An empty banner id leaves mAdView null, which turns showBanner and hideBanner into
            // no-ops.
            if (banner_id.equals(""))
                return; // no banner id

            mAdView = new AdView(mContext);
            mAdView.setAdUnitId(banner_id);

            AdSize adSize = getAdSize();
            mAdView.setAdSize(adSize);

            // The banner is added on top of the activity's content FrameLayout, anchored to the
            // top-right corner.
            ViewGroup vg = mContext.getWindow().getDecorView().findViewById(android.R.id.content);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.RIGHT // set banner on top right
            );

            vg.addView(mAdView,params);

            // hidden until shown
            mAdView.setVisibility(View.GONE);
            // With adListener attached, a failed load schedules the one-minute retry in
            // onAdFailedToLoad.
            mAdView.setAdListener(adListener);
            Log.i("Admob JAVA", "admob banner init");
            refreshAdmobBanner();
            
        } catch(Exception e) {
            Log.i("Admob JAVA", "Init Admob EXCEPTION: " + e);
        }
    }

    // Determine the screen width (less decorations) to use for the ad width.
    private static AdSize getAdSize() {
        // Get the display.
        Display display = mContext.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // The integer division by 2 happens before the float conversion: 1080 px at density 2.75
        // gives 540 / 2.75 = 196.36, cast to a 196 dp wide adaptive banner, half the screen width.
        float widthPixels = outMetrics.widthPixels / 2;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);
    }
    /**
     * adListener is passed as the completion listener, so initAds must create it before this call.
     */
    public static void initAdMob() {
        MobileAds.initialize(mContext,adListener);
    }

    /**
     * Needs reqBuilder and mAdView, which firstRequestAdMob sets before its first call. Each call
     * builds a fresh AdRequest.
     */
    public static void refreshAdmobBanner() {
        AdRequest adReq = reqBuilder.build();
        mAdView.loadAd(adReq);
        Log.i("Admob JAVA","load banner");
    }

    /**
     * The visibility change is posted to the UI thread, so this can be called from the game
     * thread.
     */
    public static void showBanner() {
        if (mAdView == null)
            return;

        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    public static void hideBanner() {
        if (mAdView == null)
            return;

        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mAdView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * The holder is created and registered with admobShownHandler only once. Every later call
     * reuses it as the load callback for a new RewardedInterstitialAd request.
     */
    public static void refreshRewardFullbannerAdmob() {
        if(admobRewardedFullbanner == null){
            admobRewardedFullbanner = new AdmobRewardFullbanner();
            admobShownHandler.rewardedFullbannerAd = admobRewardedFullbanner;
        }
        
        Resources res = mContext.getResources();
        int id_rewardfullbanner = res.getIdentifier("admob_rewardfullbanner_id", "string", packageName);
        AdRequest adReq = reqBuilder.build();
        String admob_rewardfullbanner_id = res.getString(id_rewardfullbanner);

        RewardedInterstitialAd.load(mContext, admob_rewardfullbanner_id, adReq, admobRewardedFullbanner);
        Log.i("Admob JAVA","load reward fullbanner");

    }

    /**
     * Same pattern for the rewarded video: one holder, registered once, and a new load on each
     * call with the admob_video_id unit.
     */
    public static void refreshRewardedAdMob() {
        if(admobRewarded == null) {
            admobRewarded = new AdmobRewared();
            admobShownHandler.rewardedAd = admobRewarded;
        }
        
        Resources res = mContext.getResources();
        int id_video = res.getIdentifier("admob_video_id", "string", packageName);
        AdRequest adReq = reqBuilder.build();
        String admob_video_id = res.getString(id_video);

        RewardedAd.load(mContext, admob_video_id, adReq, admobRewarded);
        Log.i("Admob JAVA","load reward");

    }

    public static void refreshInterstitialAdMob() {
        if(admobFullbanner == null) {
            admobFullbanner = new AdmobFullbanner();
            admobShownHandler.fullbannerAd = admobFullbanner;
        }

        Resources res = mContext.getResources();
        int interstitial_id = res.getIdentifier("admob_interstitial_id", "string", packageName);
        String admob_int_id = res.getString(interstitial_id);

        // Cleared before loading, so hasFullBannerAd reports false from here until the holder's ad
        // is set again.
        admobFullbanner.ad = null;

        AdRequest adReq = reqBuilder.build();

        InterstitialAd.load(mContext,admob_int_id,adReq,admobFullbanner);
        Log.i("Admob JAVA","load fullbanner");
    }

    /**
     * Reports an interstitial only while ads are enabled (adListener set) and a loaded ad sits in
     * the holder.
     */
    public static boolean hasFullBannerAd() {
        if(adListener != null)
        {
            if(admobFullbanner != null && admobFullbanner.ad != null) {
                return true;
            }
        }

        return false;
    }

    public static boolean hasVideoAdMob() {
        if(adListener != null)
        {
            if(admobRewarded != null && admobRewarded.ad != null) {
                return true;
            }
        }
        return false;
    }
    /**
     * Either rewarded type counts, which matches the fallback order used in showRewardVideoAd.
     */
    public static boolean hasRewardVideoAd() {

        if(hasVideoAdMob()) return true;
        if(hasRewardFullbannerAd()) return true;

        return false;
    }

    public static boolean hasRewardFullbannerAd() {
        if(adListener != null)
        {
            if(admobRewardedFullbanner != null && admobRewardedFullbanner.ad != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Implemented in native code and declared here for the game side.
     */
    public static native void didCompleteAdMustReward();
    /**
     * Prefers the rewarded video and falls back to the rewarded interstitial. If neither is
     * loaded, nothing is shown.
     */
    public static void showRewardVideoAd() {
        if (hasVideoAdMob()) showVideoAdMob();
        else if (hasRewardFullbannerAd()) showRewardFullbannerAd();
    }

    /**
     * Dereferences admobRewarded.ad, so callers should check hasVideoAdMob first. The two flags
     * tell admobShownHandler which kind is on screen and are set before the show is posted. The
     * holder doubles as the reward listener.
     */
    public static void showVideoAdMob() {
        if(adListener != null && admobRewarded != null)
        {
            Log.i("AdMob JAVA","showVideoAdMob() ");

            admobRewarded.ad.setFullScreenContentCallback(admobShownHandler);

            admobShownHandler.viewingRewarded = true;
            admobShownHandler.viewingRewardedFullbanner = false;

            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    admobRewarded.ad.show(mContext,admobRewarded);
                }
            });

        }
    }

    /**
     * Mirror of showVideoAdMob for the rewarded interstitial, with the flags reversed. It needs
     * hasRewardFullbannerAd to be true.
     */
    public static void showRewardFullbannerAd() {
        if(adListener != null && admobRewardedFullbanner != null)
        {
            Log.i("AdMob JAVA","showRewardFullbannerAd() ");

            admobRewardedFullbanner.ad.setFullScreenContentCallback(admobShownHandler);

            admobShownHandler.viewingRewarded = false;
            admobShownHandler.viewingRewardedFullbanner = true;

            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    admobRewardedFullbanner.ad.show(mContext,admobRewardedFullbanner);
                }
            });

        }
    }

    /**
     * Both flags are false, which marks the on-screen ad as the plain interstitial. No reward
     * listener is passed.
     */
    public static void showFullBannerAd() {
        if(adListener != null && admobFullbanner != null)
        {
            Log.i("AdMob JAVA","showFullBannerAd() ");

            admobFullbanner.ad.setFullScreenContentCallback(admobShownHandler);

            admobShownHandler.viewingRewarded = false;
            admobShownHandler.viewingRewardedFullbanner = false;

            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    admobFullbanner.ad.show(mContext);
                }
            });

        }
    }



    /**
     * Receives the response code from launchBillingFlow in buyOneTimeProduct.
     */
    public static native void buyIABResponsed(int result);

    public static native void buyIABSuccessWithToken(String data,String signature);

    public static native void onIABProductsDetail(String data,String signature);

    /**
     * The parameter shadows the static packageName. NameNotFoundException is the not-installed
     * signal and yields false.
     */
    public static boolean isAppInstalled(String packageName) {
        try
        {
            mContext.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    /**
     * Returns "-1" when the app's own package info cannot be read.
     */
    public static String getAppVer() {
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "-1";
        }
    }

    public static void initPushNotification() {
        createNotifChannel();
    }

    /**
     * Cancelling by tag before enqueuing keeps repeated init calls from stacking duplicate jobs.
     * The NotificationWorker runs every 24 hours within a 30-minute flex window.
     */
    public static void setAlarm(){
        WorkManager mWorkManager = WorkManager.getInstance();
        if (mWorkManager != null) {
            mWorkManager.cancelAllWorkByTag("notification-fplay");
            PeriodicWorkRequest.Builder mNotificationWorkBuilder;
            mNotificationWorkBuilder = new PeriodicWorkRequest.Builder(
                    NotificationWorker.class,
                    24,
                    TimeUnit.HOURS,
                    30,
                    TimeUnit.MINUTES
            );
            mNotificationWorkBuilder.addTag("notification-fplay");
            PeriodicWorkRequest mNotificationWork = mNotificationWorkBuilder.build();
            mWorkManager.enqueue(mNotificationWork);
        }
    }

    /**
     * Channels exist only on API 26 and later, so nothing is created below that. The channel id is
     * the package name.
     */
    public static void createNotifChannel(){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notifChannel = new NotificationChannel(packageName, "milano", NotificationManager.IMPORTANCE_DEFAULT);
            notifChannel.setDescription("milano");
            NotificationManager notificationManager = mContext.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notifChannel);
        }
    }

    /**
     * Reads the set that saveNotifs stored under the package-named preferences and picks a random
     * element. With 3 messages, rand is 0, 1 or 2, chosen in the set's iteration order. If nothing
     * was saved, the one-element default is used. An empty stored set gives rand 0 and no loop
     * pass, so the fallback text is returned.
     */
    public static String getNotif(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        HashSet<String> set = new HashSet<>();
        set.add("Hello from the other side!");
        Set<String> messages = sharedPreferences.getStringSet("notifs", set);
        int index = 0;
        int number = messages.size();
        int rand = (int) (Math.random() * number);
        String message = "Hello from the other side!";
        for(String msg : messages){
            if(index == rand){
                message = msg;
                break;
            }
            index++;
        }
        return message;
    }

    /**
     * Splitting "a;b;a" stores {a, b}, since duplicates collapse in the set. split also drops
     * trailing empty pieces, so "a;b;" gives two messages. commit writes synchronously, replacing
     * the whole previous set.
     */
    public static void saveNotifs(byte[] messages){
        try {
            String encoding = "UTF-8";
            String str = new String(messages, encoding);
            String[] arrMessages = str.split(";");
            HashSet<String> set = new HashSet<>();
            for (int i = 0; i < arrMessages.length; i++){
                set.add(arrMessages[i]);
                Log.i("Utils Class", "notif: " + arrMessages[i]);
            }
            SharedPreferences sharedPreferences = mContext.getSharedPreferences(packageName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putStringSet("notifs", set);
            editor.commit();
        }catch (UnsupportedEncodingException e){
            Log.i("Utils Class", "save notif has exception");
        }
    }

    public static int getAndroidVer() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Delegates to PlayStoreUtil.InAppReview with the given package name.
     */
    public static void rateApp(String appPackageName) {
        PlayStoreUtil.InAppReview(appPackageName);
    }

    /**
     * If the package checked below is installed, the page opens through its own page URI scheme;
     * otherwise the web address is used.
     */
    public static void openFBPage(String id)
    {
        Intent intent;

        try
        {
            mContext.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + id));
        }
        catch (PackageManager.NameNotFoundException e)
        {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + id));
        }

        // A missing handler or a start from a non-activity context surfaces as a dialog instead of
        // crashing.
        try {
            mContext.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            Utils.showAlertDialog("Error", "error: " + e.getMessage());
        }
        catch (AndroidRuntimeException e)
        {
            Utils.showAlertDialog("Error", "error: " + e.getMessage());
        }
    }

    public static void openLink(String url)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        try {
            mContext.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            Utils.showAlertDialog("Error", "error: " + e.getMessage());
        }
        catch (AndroidRuntimeException e)
        {
            Utils.showAlertDialog("Error", "error: " + e.getMessage());
        }
    }

    /**
     * True only when an active network exists and reports itself as connected; false with no
     * active network.
     */
    public static boolean hasInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Below API 21 it compares the top task's package, lowercased, with packageName. From API 21 a
     * foreground or visible process counts as running. Otherwise the result is true exactly when
     * the screen is not locked, using inKeyguardRestrictedInputMode below API 28 and
     * isKeyguardLocked from API 28.
     */
    public static boolean isAppRunning(final Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> processInfos = activityManager.getRunningTasks(1);
            ComponentName componentInfo = processInfos.get(0).topActivity;
            if (componentInfo.getPackageName().toLowerCase().equals(Utils.packageName)) {
                return true;
            } else {
                return false;
            }
        }

        ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(appProcessInfo);

        boolean isForeground = (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                || appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);

        if (isForeground) {
            return true;
        } else {
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            boolean isLockedScreen = false;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                isLockedScreen = keyguardManager.inKeyguardRestrictedInputMode();
            } else {
                isLockedScreen = keyguardManager.isKeyguardLocked();
            }

            return !isLockedScreen;
        }
    }

    /**
     * Only logs which result came back from the invite chooser.
     */
    public static void handleInviteResult(int resultCode)
    {
        if(resultCode == Activity.RESULT_OK)
        {
            Log.i("JAVA", "INVITE OK");
        }
        else if(resultCode == Activity.RESULT_CANCELED)
        {
            Log.i("JAVA", "INVITE CANCEL");
        }else {
            Log.i("JAVA", "INVITE UNKNOWN RESULT");
        }
    }

    public static String getDeviceUniqueID()
    {
        // Settings.Secure.ANDROID_ID, read from the activity's content resolver.
        return Settings.Secure.getString(mContext.getContentResolver(),Settings.Secure.ANDROID_ID);
    }

    /**
     * Seconds become milliseconds with truncation, so 0.25 gives 250 ms. API 26 and later use a
     * one-shot VibrationEffect at the default amplitude. Devices without a vibrator are skipped.
     */
    public static void vibrate(float sec) {
        Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if( v.hasVibrator() ) {
            if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O )
            {
                v.vibrate(VibrationEffect.createOneShot((long) (sec * 1000), VibrationEffect.DEFAULT_AMPLITUDE));
            }
            else
                v.vibrate((long) (sec * 1000));
        }
    }

    /**
     * Posted to the UI thread. Any RuntimeException while building or showing the dialog is
     * swallowed, so a failed dialog does not crash the caller.
     */
    public static void showAlertDialog(final String title, final String msg) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // show dialog
                    new AlertDialog.Builder(mContext)
                        .setTitle(title)
                        .setMessage(msg)
                        .setNeutralButton("OK", null)
                        .show();
                } catch (RuntimeException e) {
                }
            }
        });
    }

    /**
     * Opens a share chooser for plain text, started for a result with REQID. If decoding fails, it
     * falls back to the invite_msg string resource and a fixed chooser title.
     */
    public static void invite(byte[] binTitle, byte[] binMsg)
    {
        try {
            String encoding = "UTF-8";
            String inviteTitle = new String(binTitle, encoding);
            String inviteMsg = new String(binMsg, encoding);

            Intent inviteFriends = new Intent();
            inviteFriends.setAction(Intent.ACTION_SEND);
            inviteFriends.putExtra(Intent.EXTRA_TEXT, inviteMsg);
            inviteFriends.setType("text/plain");

            mContext.startActivityForResult(Intent.createChooser(inviteFriends, inviteTitle),Utils.REQID);

        }catch (UnsupportedEncodingException e){
            Log.i("Utils Class", "save notif has exception");
            Resources res = mContext.getResources();
            int inviteId = res.getIdentifier("invite_msg", "string", packageName);
            String invite_msg = res.getString(inviteId);

            Intent inviteFriends = new Intent();
            inviteFriends.setAction(Intent.ACTION_SEND);
            inviteFriends.putExtra(Intent.EXTRA_TEXT, invite_msg);
            inviteFriends.setType("text/plain");

            mContext.startActivityForResult(Intent.createChooser(inviteFriends, "Invite Friends"),Utils.REQID);
        }

    }
}
