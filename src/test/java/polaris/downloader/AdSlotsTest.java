/*
 * Each test drives the app under Robolectric and checks the ad flow from outside: analytics events
 * logged through FirebaseAnalytics, the last-ad time stored in UserPreferences, activity starts
 * recorded by the shadow application, and the listener registered on an AdLoader slot. Tests that
 * compare events first note how many were already logged, so only events from the call under test
 * count. Stored times are set relative to the wall clock, 10, 29 or 31 minutes back, to land on
 * either side of the gate.
 */
package polaris.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adsdk.core.AdLoader;

import polaris.downloader.browser.activity.NativeAdLoader;
import polaris.downloader.preference.UserPreferences;

/**
 * The ad slots with the ad SDK stand-in, which serves no ad: the splash slot shows nothing
 * and the splash goes on; the interstitial decision takes its no-ad path; the interstitial gate
 * keeps a gap of more than 30 minutes after the stored time of the last ad, and an interstitial it
 * lets through stores its time; the browser window registers the home slot's loader.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSlotsTest {
    /**
     * One minute in milliseconds, the unit of the stored last-ad time.
     */
    private static final long MINUTE = 60L * 1000;

    private static List<String> eventsSince(BrowserApp app, int from) {
        // Returns only the names of events logged at index from or later, dropping their parameter
        // bundles; from must not exceed the list's size, or subList throws.
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(app).getLoggedEvents();
        List<String> names = new ArrayList<>();
        for (Pair<String, Bundle> event : events.subList(from, events.size())) {
            names.add(event.first);
        }
        return names;
    }

    @Test
    public void splashAdStepShowsNothingAndTheSplashGoesOn() {
        BrowserApp app = (BrowserApp) RuntimeEnvironment.getApplication();
        // the logo animation's frames move the test clock on during setup(), so the time counts
        // from the launch
        long launched = SystemClock.uptimeMillis();
        // setup() takes the activity through create, start and resume.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // the ad step runs at 500 ms, the step that opens the browser at 1200 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, launched + 600 - SystemClock.uptimeMillis())));
        // At 600 ms the splash has neither finished nor started another activity.
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The config provider returns no entries for the slot_download_page_ad category.
        assertTrue(new AdConfigProvider(app).onCategory("slot_download_page_ad").isEmpty());
    }

    @Test
    public void theBrowserWindowRegistersTheHomeSlotsLoader() {
        // Building the main window through setup() is enough for the home slot to get a loader
        // listener; no user action is needed.
        MainActivity window = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Only the listener's type is checked, not whether any ad loaded.
        assertTrue(AdLoader.get("slot_home_native", window).getListenerForTest() instanceof NativeAdLoader);
    }

    @Test
    public void splashInterstitialWithNoReadyAdTakesTheNoAdPath() {
        BrowserApp app = (BrowserApp) RuntimeEnvironment.getApplication();
        UserPreferences preferences = app.getPreferences();
        // 31 minutes back puts the stored time just outside the gap, so the rule check passes.
        long lastAd = System.currentTimeMillis() - 31 * MINUTE;
        preferences.setLastAdTime(lastAd);
        // Events logged before this point are skipped by starting from the current count.
        int from = FirebaseAnalytics.getInstance(app).getLoggedEvents().size();

        MainActivity.companion.onSplashShown(app);

        List<String> events = eventsSince(app, from);
        // The flow's first event must be ad_splash_all_come; the others are checked by presence,
        // not order.
        assertEquals("ad_splash_all_come", events.get(0));
        assertTrue(events.contains("ad_splash_all_meetrule"));
        assertTrue(events.contains("ad_splash_all_noads_requireads"));
        assertFalse(events.contains("ad_splash_all_adshow"));
        // no ready ad was shown; the interstitial load it falls back to stores its time
        assertTrue(preferences.getLastAdTime() > lastAd);
    }

    @Test
    public void interstitialGateKeepsThirtyMinutesAfterTheStoredTime() {
        BrowserApp app = (BrowserApp) RuntimeEnvironment.getApplication();
        UserPreferences preferences = app.getPreferences();

        // 29 minutes back is inside the gap, so the gate stays shut.
        preferences.setLastAdTime(System.currentTimeMillis() - 29 * MINUTE);
        assertFalse(MainActivity.companion.maybeShowInterstitial(app));

        preferences.setLastAdTime(System.currentTimeMillis() - 31 * MINUTE);
        // 31 minutes back is outside the gap, so the gate opens.
        assertTrue(MainActivity.companion.maybeShowInterstitial(app));

        // with ads off the gate stays shut
        preferences.setShowAds(false);
        assertFalse(MainActivity.companion.maybeShowInterstitial(app));
    }

    @Test
    public void theWindowsResumeThatStartsAnInterstitialShutsTheGateForTheNextResume() {
        UserPreferences preferences = ((BrowserApp) RuntimeEnvironment.getApplication()).getPreferences();
        long lastAd = System.currentTimeMillis() - 31 * MINUTE;
        preferences.setLastAdTime(lastAd);

        // Building the window runs its resume, which starts an interstitial here because the
        // stored time is 31 minutes old.
        MainActivity window = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The stored time moving forward shows that the resume's interstitial recorded itself.
        assertTrue(preferences.getLastAdTime() > lastAd);
        // With the fresh time, the next check falls inside the gap and returns false.
        assertFalse(MainActivity.companion.maybeShowInterstitial(window));
    }

    @Test
    public void toolbarClickInsideTheGapStopsAfterTheNetworkCheck() {
        BrowserApp app = (BrowserApp) RuntimeEnvironment.getApplication();
        // 10 minutes back is well inside the gap.
        app.getPreferences().setLastAdTime(System.currentTimeMillis() - 10 * MINUTE);
        int from = FirebaseAnalytics.getInstance(app).getLoggedEvents().size();

        MainActivity.companion.onToolbarClick(app);

        List<String> events = eventsSince(app, from);
        // The network-check event must be the last one logged, so the flow stops right after it
        // and never reaches the rule event.
        assertEquals("ad_toolbarclick_all_with_network", events.get(events.size() - 1));
        assertFalse(events.contains("ad_toolbarclick_all_meetrule"));
    }
}
