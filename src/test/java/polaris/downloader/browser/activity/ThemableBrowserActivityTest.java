/*
 * Builds the incognito browser window under Robolectric after writing the "theme" and "night_mode"
 * preferences. It then reads back the resolved colorPrimary attribute and the window's status bar
 * colour to see what the window applied. The third test drives the controller through pause and
 * resume, with a preference change in between. It expects the running window to finish and a new
 * one of the same class to be started.
 */
package polaris.downloader.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.TypedValue;

import nova.all.video.downloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import polaris.downloader.IncognitoActivity;

/**
 * The theme style and night mode chosen in the preferences are what a browser window
 * applies, and a change made while it is in the background recreates it.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemableBrowserActivityTest {
    /**
     * Every test writes to this "settings" file, opened in private mode (0). Each test uses
     * commit() so the values are stored before the activity is built.
     */
    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0);
    }

    /**
     * This only builds the controller, so each test chooses how far to drive the lifecycle.
     * setup() runs create, start and resume.
     */
    private static ActivityController<IncognitoActivity> window() {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(IncognitoActivity.class, IncognitoActivity.companion.newIntent(app, null));
    }

    private static int colorPrimary(Activity activity) {
        TypedValue value = new TypedValue();
        // Passing true for resolveRefs follows a colour reference to its final value. value.data
        // is then the packed colour, which can be compared directly with getColor().
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    @Test
    public void darkStyleAndNightModeAreApplied() {
        settings().edit().putInt("theme", 2).putBoolean("night_mode", true).commit();

        IncognitoActivity activity = window().setup().get();

        // Theme 2 with night mode on gives the night primary colour, and the status bar is set to
        // black.
        assertEquals(activity.getColor(R.color.colorPrimaryNight), colorPrimary(activity));
        assertEquals(Color.BLACK, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void lightStyleWithoutNightModeKeepsTheThemesStatusBar() {
        settings().edit().putInt("theme", 1).putBoolean("night_mode", false).commit();

        IncognitoActivity activity = window().setup().get();

        assertEquals(activity.getColor(R.color.colorPrimary), colorPrimary(activity));
        // Without night mode the status bar keeps whatever colour the theme gives, so the test
        // only checks that it is not black.
        assertNotEquals(Color.BLACK, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void aChangeWhileInTheBackgroundRecreatesTheWindow() {
        // The first pause and resume has no preference change in between. The window must survive
        // it, so a window that finishes on every resume cannot pass the later check.
        ActivityController<IncognitoActivity> controller = window().setup();
        controller.pause();
        controller.resume();
        assertFalse(controller.get().isFinishing());

        controller.pause();
        // The value is committed while the window is paused, so the window can only notice the
        // change when it resumes.
        settings().edit().putBoolean("night_mode", true).commit();
        controller.resume();

        assertTrue(controller.get().isFinishing());
        // Recreation is seen as two effects: the old window is finishing, and an activity of the
        // same class was started on the application.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IncognitoActivity.class.getName(), next.getComponent().getClassName());
    }
}
