/*
 * Tests the daily reminder: how setAlarm schedules it, when a NotificationWorker run posts a
 * notification, and the default text. HostTest's executors finish each enqueued worker before the
 * assertions run.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Process;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ReminderTest extends HostTest {
    @Test
    public void setAlarmKeepsOneDailyReminder() throws Exception {
        // Calling twice must leave one live reminder: the first request ends cancelled and the
        // second stays enqueued.
        Utils.setAlarm();
        Utils.setAlarm();
        List<WorkInfo> works = WorkManager.getInstance(app).getWorkInfosByTag("notification-fplay").get();
        assertEquals(2, works.size());
        // The list order is not relied on, so the live entry is picked by its state.
        WorkInfo live = works.get(0).getState() == WorkInfo.State.ENQUEUED ? works.get(0) : works.get(1);
        assertEquals(1, works.stream().filter(work -> work.getState() == WorkInfo.State.CANCELLED).count());
        // WorkInfo carries no interval, so the stored WorkSpec is read for the worker class,
        // period and flex.
        WorkSpec spec = WorkManagerImpl.getInstance().getWorkDatabase().workSpecDao().getWorkSpec(live.getId().toString());
        assertEquals(NotificationWorker.class.getName(), spec.workerClassName);
        assertEquals(TimeUnit.HOURS.toMillis(24), spec.intervalDuration);
        // A 24-hour period with a 30-minute flex lets the worker run in the last half hour of each
        // period.
        assertEquals(TimeUnit.MINUTES.toMillis(30), spec.flexDuration);
    }

    /**
     * Launches the game, saves the texts "a;b;a", fakes the app's own process at the given
     * importance on a locked screen, then runs the worker once.
     */
    private NotificationManager notificationsOfAWorkerRun(int importance) {
        launch();
        Utils.initPushNotification();
        Utils.saveNotifs(bytes("a;b;a"));
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        process.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        WorkManager.getInstance(app).enqueue(OneTimeWorkRequest.from(NotificationWorker.class));
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void reminderPostsASavedTextWhileTheGameIsNotInUse() {
        // Cached importance means the game is not in use, so exactly one notification is expected,
        // on a channel named after the package.
        NotificationManager manager = notificationsOfAWorkerRun(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        assertNotNull(manager.getNotificationChannel(app.getPackageName()));
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(app.getPackageName(), posted.get(0).getChannelId());
        String text = shadowOf(posted.get(0)).getContentText().toString();
        assertTrue(text.equals("a") || text.equals("b"));
    }

    @Test
    public void reminderStaysQuietWhileTheGameIsInUse() {
        // Foreground importance means the game is in use, so nothing may be posted.
        NotificationManager manager = notificationsOfAWorkerRun(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void getNotifWithNothingSavedGivesTheDefaultText() {
        // Nothing is saved in this test, so getNotif falls back to its default text.
        assertEquals("Hello from the other side!", Utils.getNotif(app));
    }
}
