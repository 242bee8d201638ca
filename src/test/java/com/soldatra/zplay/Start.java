/*
 * Runs one launch of AppActivity under Robolectric and prints a report instead of asserting
 * anything. The report has the lifecycle stage and the running flag, the content view tree with
 * hidden and top-right views marked, and the reminder work queued under its tag. The host setup
 * has to happen before the activity is built, because starting the game reads the package
 * signature and uses WorkManager.
 */
package com.soldatra.zplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.startup.InitializationProvider;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.work.WorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the game as a device does: `mvn -q test -Dtest=Start`. It does the host's part that
 * Robolectric leaves out (a signed package, the manifest's WorkManager provider), launches
 * AppActivity and prints the app's log and what is on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // Sends the app's Log output to stdout, so the run shows it next to the report.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // A signature is set on the package before launch, so a start that reads the signatures
        // finds one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("0102030405")};
        // Running the androidx.startup provider performs the manifest's initializers, which is how
        // WorkManager gets set up for getInstance below.
        Robolectric.setupContentProvider(InitializationProvider.class);

        // setup() drives the activity through create, start and resume, as a device launch does.
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        // Runs work that the start posted to the main looper, so it shows up in the report.
        ShadowLooper.idleMainLooper();

        System.out.println("AppActivity: " + ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(game.get()) + ", running " + AppActivity.isAppRunning());
        print(game.get().getWindow().getDecorView().findViewById(android.R.id.content), "");
        // get() blocks until the work query's future completes.
        System.out.println("reminder work: " + WorkManager.getInstance(app).getWorkInfosByTag("notification-fplay").get());
    }

    private static void print(View view, String indent) {
        // The whole gravity must equal TOP|RIGHT, so a view with extra gravity bits is not marked
        // top-right.
        boolean topRight = view.getLayoutParams() instanceof FrameLayout.LayoutParams
                && ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity == (Gravity.TOP | Gravity.RIGHT);
        System.out.println(indent + view.getClass().getName() + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)")
                + (topRight ? " top-right" : ""));
        if (view instanceof ViewGroup) {
            // Walks the tree depth-first, adding two spaces of indent per level.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
