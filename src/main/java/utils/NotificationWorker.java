/*
 * The daily reminder that Utils.setAlarm enqueues: while the game is not in use it posts one of
 * the saved reminder texts on the package-named channel; tapping it opens the game.
 */
package utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.soldatra.zplay.AppActivity;
import com.soldatra.zplay.R;

public class NotificationWorker extends Worker {
    /**
     * A fixed id, so a new reminder replaces one still shown instead of adding a second.
     */
    private static final int NOTIFICATION_ID = 1;

    public NotificationWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // Checked each time the work runs. HelpersTest shows the check is true while the game is
        // in front or the screen is unlocked, and in those cases no reminder is posted.
        if (!Utils.isAppRunning(context)) {
            // FLAG_IMMUTABLE is needed on recent Android versions. FLAG_UPDATE_CURRENT reuses an
            // existing pending intent for the same activity.
            PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, AppActivity.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // From API 26 a notification must name a channel; the channel id used is the package
            // name. Older versions take no channel.
            Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? new Notification.Builder(context, context.getPackageName())
                    : new Notification.Builder(context);
            // Auto-cancel removes the reminder once it is tapped.
            builder.setSmallIcon(R.drawable.notif)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(Utils.getNotif(context))
                    .setContentIntent(open)
                    .setAutoCancel(true);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(NOTIFICATION_ID, builder.build());
        }
        // Success is returned even when nothing is posted, so a skipped reminder does not make
        // WorkManager retry.
        return Result.success();
    }
}
