/*
 * Robolectric tests of the game activity, each started through HostTest.launch. The first checks
 * what a start sets up: the Utils context, the Cocos2d-x GL view as the first content child, the
 * key-hash log and exactly one queued reminder. It also checks that isAppRunning follows the pause
 * and resume halves of the lifecycle. The others cover the dialog shown when the game library
 * cannot load and the exit and relaunch alarm behind its button, back press finishing the
 * activity, and sendSMS opening a composer only when the device reports telephony.
 */
package com.soldatra.zplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.security.Permission;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import utils.HostTest;
import utils.Utils;

public class AppActivityTest extends HostTest {
    @Test
    public void startMakesTheGameViewAndFollowsTheLifecycle() throws Exception {
        ActivityController<AppActivity> controller = launch();
        AppActivity activity = controller.get();
        assertSame(activity, Utils.mContext);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertFalse(ShadowLog.getLogsForTag("KeyHash:").isEmpty());
        // Only ENQUEUED work under the tag is counted, so the launch must leave exactly one
        // pending reminder.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag("notification-fplay").get().stream()
                .filter(info -> info.getState() == WorkInfo.State.ENQUEUED).count());
        assertTrue(AppActivity.isAppRunning());
        // Stopping and then starting again checks that the flag flips both ways, not just once.
        controller.pause().stop();
        assertFalse(AppActivity.isAppRunning());
        controller.start().resume();
        assertTrue(AppActivity.isAppRunning());
    }

    @Test
    public void lowMemoryDialogRestartsTheGameAboutATenthOfASecondLater() {
        Bundle metaData = new Bundle();
        metaData.putString("android.app.lib_name", "missing_game_lib");
        // Naming a game library that is not in the package meta-data is what makes launch show the
        // dialog checked below.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        launch();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Bộ nhớ bị đầy", shadowOf(dialog).getTitle().toString());
        assertEquals("Thử lại", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());

        long now = System.currentTimeMillis();
        SecurityManager previous = System.getSecurityManager();
        // System.exit would end the test JVM, so a manager is installed whose checkExit throws
        // with the status instead. Its empty checkPermission lets every other check pass, and the
        // previous manager is restored in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        String exit = null;
        try {
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            // The exit may happen in posted work, so the main looper is run inside the try.
            ShadowLooper.idleMainLooper();
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            System.setSecurityManager(previous);
        }
        // The button ends the process with status 0.
        assertEquals("exit 0", exit);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The relaunch alarm must fire about 100 ms after the click, give or take a second. For
        // example, with now at 10000 a trigger at 10100 gives a difference of 0.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 100) < 1000);
        // The alarm's pending intent is what brings AppActivity back.
        Intent relaunch = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AppActivity.class.getName(), relaunch.getComponent().getClassName());
    }

    @Test
    public void backPressThatSdkBoxLeavesFinishesTheGame() {
        AppActivity activity = launch().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sendSmsOpensTheComposerOnlyWithTelephony() {
        AppActivity activity = launch().get();
        // The feature is changed after launch, so sendSMS must check telephony at each call.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        assertTrue(AppActivity.sendSMS("0901234567", "come play"));
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:0901234567", sms.getDataString());
        assertEquals("come play", sms.getStringExtra("sms_body"));

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        assertFalse(AppActivity.sendSMS("0901234567", "come play"));
        // Without telephony it returns false and starts nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
