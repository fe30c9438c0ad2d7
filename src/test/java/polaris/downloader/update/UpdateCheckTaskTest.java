/*
 * Checks the settings entry for updates. Each test writes the app's own version code into
 * Robolectric's package manager, and the code it is compared with is 0 from the remote-config
 * defaults. A lower app code leads to the store page, while an equal code gives the up-to-date
 * toast and starts nothing.
 */
package polaris.downloader.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import nova.all.video.downloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import polaris.downloader.settings.SettingsScreen;

/**
 * "check for updates" in the settings compares the remote-config version code (the stand-in
 * serves the defaults of R.xml.a: 0) with the app's.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTaskTest {

    private static void setAppVersionCode(int versionCode) {
        // getInternalMutablePackageInfo returns the installed package's info, so writing to it
        // changes what the app reads.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.versionCode = versionCode;
    }

    @Test
    public void newerVersionOpensTheStorePage() {
        // Since -1 < 0, the remote code counts as newer.
        setAppVersionCode(-1);
        SettingsScreen screen = SettingsScreen.open();
        screen.click("update");
        // The check finishes after the click has returned, so the test polls for the started
        // activity.
        SettingsScreen.waitFor(() -> shadowOf(screen.activity).peekNextStartedActivity() != null);
        Intent store = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page is opened with a market URI carrying this package's id.
        assertEquals("market://details?id=" + screen.activity.getPackageName(), store.getDataString());
    }

    @Test
    public void sameVersionSaysUpToDate() {
        // With 0 equal to 0, the app is up to date.
        setAppVersionCode(0);
        SettingsScreen screen = SettingsScreen.open();
        screen.click("update");
        SettingsScreen.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(screen.activity.getString(R.string.gp), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen.activity).getNextStartedActivity());
    }
}
