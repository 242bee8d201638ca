/*
 * startHost runs before each test: it builds executors that run every task on the calling thread,
 * installs a new WorkManagerImpl on them, signs the package, then resets what Utils and the
 * recorders kept from earlier tests. Subclasses use app, launch and bytes.
 */
package utils;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SerialExecutor;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import com.soldatra.zplay.AppActivity;

import java.util.concurrent.Executor;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does the host's part that Robolectric leaves out: WorkManager in memory with work run at once,
 * and a signed package. Each test starts from a fresh Utils state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeGame.class)
public abstract class HostTest {
    protected Application app;

    @Before
    public void startHost() {
        app = RuntimeEnvironment.getApplication();
        // Runs tasks on the caller's thread, so an enqueue returns only after its work has run.
        Executor direct = Runnable::run;
        SerialExecutor serial = new SerialExecutor(direct);
        TaskExecutor tasks = new TaskExecutor() {
            public void postToMainThread(Runnable runnable) { runnable.run(); }
            public Executor getMainThreadExecutor() { return direct; }
            public void executeOnBackgroundThread(Runnable runnable) { runnable.run(); }
            public SerialExecutor getBackgroundExecutor() { return serial; }
        };
        // Releases the previous test's database before a new instance replaces it.
        if (WorkManagerImpl.getInstance() != null) WorkManagerImpl.getInstance().getWorkDatabase().close();
        Configuration config = new Configuration.Builder().setExecutor(direct).setTaskExecutor(direct).build();
        // setDelegate makes getInstance return this instance; the final true asks for an in-memory
        // database.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, tasks, true));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("0102030405")};
        // Utils keeps static state across tests, so it is torn down when a context remains, and
        // its listener is reset.
        if (Utils.mContext != null) Utils.onDestroy();
        Utils.destroyBillingClient();
        ReflectionHelpers.setStaticField(Utils.class, "iabListener", new IABListener());
        // Static lists that would keep entries from earlier tests.
        NativeGame.calls.clear();
        ShadowLog.clear();
    }

    /** Starts the game as Android does and runs what it posted. */
    protected ActivityController<AppActivity> launch() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Runs what the activity posted to the main looper, such as the completion that
        // MobileAds.initialize posts.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    protected static byte[] bytes(String text) {
        return text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }
}
