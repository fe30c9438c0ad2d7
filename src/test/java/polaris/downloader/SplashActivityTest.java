/*
 * Checks SplashActivity's three exits. With a network, a launcher launch starts MainActivity after
 * a delay that ends between 1000 and 1300 ms from the launch. Without an active network it starts
 * MainActivity during setup. When the splash is not the task root, it finishes in create without
 * starting anything. Started activities are read from the application's shadow, and time moves
 * only through the main looper's idleFor.
 */
package polaris.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The launcher opens the splash, and the splash opens the browser window.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The MAIN action with the LAUNCHER category gives the splash the same intent as a launch from
     * the home screen.
     */
    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    @Test
    public void launcherOpensTheBrowserWindowAfterTheSplashDelay() {
        Application app = RuntimeEnvironment.getApplication();
        // The logo animation's frames move the test clock on during setup(), so the delay counts
        // from the start of the launch.
        long launched = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        // Idles only the time left until 1000 ms after launch: if setup moved the clock by 400 ms,
        // this idles 600 ms, and nothing may have started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(launched + 1000 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Another 300 ms, to 1300 ms after launch, must be enough for the delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineOpensTheBrowserWindowAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info is the offline case.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void relaunchIntoARunningTaskOnlyFinishesTheSplash() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcherIntent());
        // The task-root flag is set before create, because that is where the splash checks it.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.create();
        assertTrue(controller.get().isFinishing());
        // 1500 ms is past the longest delay the first test allows, so a null here shows no start
        // was even scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
