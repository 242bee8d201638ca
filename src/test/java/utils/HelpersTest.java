/*
 * Robolectric tests of the helper calls in Utils and AppActivity, run against a launched game and
 * reading what they start through the activity's shadow. They cover the store-page fallback when
 * the in-app review fails, and link and page opening with an error dialog when no app can handle a
 * link. They also cover the share chooser and its result, alert dialogs, network state, package
 * and device facts, vibration, and the running check that the reminder worker uses.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Settings;

import com.soldatra.zplay.AppActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVibrator;

public class HelpersTest extends HostTest {
    private AppActivity activity;

    @Before
    public void startGame() {
        activity = launch().get();
    }

    private Intent started() {
        // Each call takes the next started intent, so repeated calls read intents in the order
        // they were started, and null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rateAppOpensTheStorePageWhenTheReviewRequestFails() throws Exception {
        // Making the review service action unbindable makes the in-app review request fail, which
        // is what sends rateApp to the store page.
        shadowOf(app).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE");
        Utils.rateApp("com.soldatra.zplay");
        Intent store = null;
        // The failure arrives later, so the test polls up to 50 times at 100 ms, about five
        // seconds, idling the main looper each round so a posted start can run.
        for (int i = 0; i < 50 && store == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            store = started();
        }
        // The fallback opens the store details page for the given package.
        assertEquals("https://play.google.com/store/apps/details?id=com.soldatra.zplay", store.getDataString());
    }

    @Test
    public void linksOpenTheFacebookAppWhenInstalledAndShowAnErrorWithoutAHandler() {
        Utils.openFBPage("12345");
        // Without the app installed, the page opens as a web link.
        assertEquals("https://www.facebook.com/12345", started().getDataString());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Once a package with this name is installed, openFBPage switches to the app's page
        // scheme.
        shadowOf(app.getPackageManager()).installPackage(facebook);
        Utils.openFBPage("12345");
        assertEquals("fb://page/12345", started().getDataString());
        Utils.openLink("https://example.org/news");
        assertEquals("https://example.org/news", started().getDataString());

        // With this set, starting an intent that nothing resolves throws, and openLink answers
        // with a dialog titled "Error".
        shadowOf(app).checkActivities(true);
        Utils.openLink("nohandler://x");
        assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void inviteSharesTheMessageAndItsResultReachesHandleInviteResult() {
        Utils.invite(bytes("Invite"), bytes("Play with me"));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser is started for a result under Utils.REQID.
        assertEquals(Utils.REQID, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals("Invite", chooser.intent.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent share = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Play with me", share.getStringExtra(Intent.EXTRA_TEXT));
        // A RESULT_OK for the chooser reaches the game's result handling, which writes "INVITE OK"
        // as the first JAVA log.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals("INVITE OK", ShadowLog.getLogsForTag("JAVA").get(0).msg);
    }

    @Test
    public void showAlertDialogShowsTheDialog() {
        Utils.showAlertDialog("Title", "Message");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        assertEquals("Message", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void hasInternetFollowsTheActiveNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network gives true; a null active network gives false.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(Utils.hasInternet());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(Utils.hasInternet());
    }

    @Test
    public void deviceFacts() {
        assertTrue(Utils.isAppInstalled("com.soldatra.zplay"));
        assertFalse(Utils.isAppInstalled("com.example.none"));
        assertEquals("1.0", Utils.getAppVer());
        assertEquals(Build.VERSION.SDK_INT, Utils.getAndroidVer());
        // Both Utils and AppActivity return the ANDROID_ID that is set here.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", Utils.getDeviceUniqueID());
        assertEquals("a1b2c3", AppActivity.getDeviceUniqueID());

        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // Utils.vibrate takes seconds, so 0.25 gives 250 ms, while AppActivity.vibrate takes
        // milliseconds directly.
        Utils.vibrate(0.25f);
        assertEquals(250, ((ShadowVibrator) shadowOf(vibrator)).getMilliseconds());
        AppActivity.vibrate(400);
        assertEquals(400, ((ShadowVibrator) shadowOf(vibrator)).getMilliseconds());
        // Without a vibrator the call is skipped, and the last recorded length stays at 400.
        shadowOf(vibrator).setHasVibrator(false);
        Utils.vibrate(0.5f);
        assertEquals(400, ((ShadowVibrator) shadowOf(vibrator)).getMilliseconds());

        // This is done last because it removes the app's own package; getAppVer then returns "-1".
        shadowOf(app.getPackageManager()).removePackage(app.getPackageName());
        assertEquals("-1", Utils.getAppVer());
    }

    @Test
    public void isAppRunningWhenInFrontOrWhileTheScreenIsUnlocked() {
        // A single running process, for this package with the test's own pid.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // The three cases below: locked and visible gives true, locked and cached gives false,
        // unlocked and cached gives true. So the app counts as running when it is in front or the
        // screen is unlocked.
        shadowOf(keyguard).setKeyguardLocked(true);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
        assertTrue(Utils.isAppRunning(app));
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        assertFalse(Utils.isAppRunning(app));
        shadowOf(keyguard).setKeyguardLocked(false);
        assertTrue(Utils.isAppRunning(app));
    }
}
