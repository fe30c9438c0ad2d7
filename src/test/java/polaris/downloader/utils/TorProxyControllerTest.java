/*
 * Tests TorProxyController and the proxy prompt that MainActivity shows. The proxy is held in the
 * JVM's http and https host and port system properties, which are process-wide, so the @After hook
 * clears them to keep tests apart. The proxy app counts as installed once its package is added to
 * Robolectric's package manager. A request for it to start is found among the broadcasts the
 * application recorded. The choice is written through BrowserApp's preferences, which applyProxy
 * and the window then read.
 */
package polaris.downloader.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;

import java.util.List;

import nova.all.video.downloader.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import polaris.downloader.BrowserApp;
import polaris.downloader.MainActivity;
import polaris.downloader.settings.SettingsScreen;

/**
 * The proxy: with the proxy setting on Tor (choice 1), TorProxyController points the WebView
 * proxy (NetCipher's WebkitProxy, which sets it process-wide) at localhost:8118 and, when Orbot is
 * installed and Tor not running, asks Orbot to start; with the setting off (0) it resets the proxy.
 * With Orbot installed and a proxy chosen, the browser window's first resume offers the choice;
 * no proxy confirmed there resets it.
 */
@RunWith(RobolectricTestRunner.class)
public class TorProxyControllerTest {
    private static final String ORBOT_START = "org.torproject.android.intent.action.START";

    @After
    public void clearProxy() {
        // System properties outlive each Robolectric application, so without this a proxy set by
        // one test would leak into the next.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    private static boolean orbotAskedToStart(Application app) {
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        for (Intent intent : broadcasts) {
            // The action and the explicit package must both match. A broadcast that carries only
            // the action does not count.
            if (ORBOT_START.equals(intent.getAction())
                    && "org.torproject.android".equals(intent.getPackage())) {
                return true;
            }
        }
        return false;
    }

    /** Orbot is installed and Tor (proxy choice 1) is chosen in the settings. */
    private static BrowserApp orbotInstalledAndTorChosen() {
        BrowserApp app = (BrowserApp) RuntimeEnvironment.getApplication();
        PackageInfo orbot = new PackageInfo();
        orbot.packageName = "org.torproject.android";
        // A PackageInfo with just the package name is enough for the app to be found as installed.
        shadowOf(app.getPackageManager()).installPackage(orbot);
        app.getPreferences().setProxyChoice(1);
        return app;
    }

    @Test
    public void torChoiceWithOrbotInstalledStartsOrbotAndSetsTheProxy() {
        BrowserApp app = orbotInstalledAndTorChosen();
        // A plain Activity is enough, because applyProxy only needs an activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new TorProxyController().applyProxy(activity);

        assertTrue(orbotAskedToStart(app));
        assertEquals("localhost", System.getProperty("http.proxyHost"));
        // The port is a string property: "8118".
        assertEquals("8118", System.getProperty("http.proxyPort"));
    }

    @Test
    public void theWindowsResumeOffersTheProxyChoiceOnce() {
        BrowserApp app = orbotInstalledAndTorChosen();

        ActivityController<MainActivity> window = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // The prompt offers one row for each entry in R.array.j.
        assertEquals(app.getResources().getStringArray(R.array.j).length, SettingsScreen.listOf(prompt).getCount());
        // The prompt is dismissed without choosing anything.
        prompt.dismiss();

        window.pause().resume();
        // After resuming, the latest dialog is still the same object, so no second prompt opened.
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void noProxyConfirmedInTheWindowsPromptResetsTheProxy() {
        orbotInstalledAndTorChosen();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Window setup already applied the chosen proxy before the prompt is answered.
        assertEquals("localhost", System.getProperty("http.proxyHost"));

        Dialog prompt = ShadowDialog.getLatestDialog();
        SettingsScreen.chooseItem(prompt, 0);
        // Choice 0 confirmed with the positive button clears both the http and https hosts.
        SettingsScreen.clickButton(prompt, DialogInterface.BUTTON_POSITIVE);

        assertNull(System.getProperty("http.proxyHost"));
        assertNull(System.getProperty("https.proxyHost"));
    }

    @Test
    public void torChoiceWithoutOrbotSetsTheProxyOnlyAndChoiceZeroResetsIt() {
        BrowserApp app = (BrowserApp) RuntimeEnvironment.getApplication();
        app.getPreferences().setProxyChoice(1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TorProxyController controller = new TorProxyController();

        controller.applyProxy(activity);
        // With no proxy app installed, nothing is broadcast, but the proxy is still set.
        assertEquals(false, orbotAskedToStart(app));
        assertEquals("localhost", System.getProperty("https.proxyHost"));
        assertEquals("8118", System.getProperty("https.proxyPort"));

        app.getPreferences().setProxyChoice(0);
        // The same controller reads the choice again on each call, so 0 now resets what choice 1
        // set.
        controller.applyProxy(activity);
        assertNull(System.getProperty("http.proxyHost"));
        assertNull(System.getProperty("https.proxyHost"));
    }
}
