/*
 * Checks that the application's start made a tracker that set the "countrymcc" user property, and
 * that AnalyticsTracker's calls reach FirebaseAnalytics in order. Counts are taken relative to the
 * events logged before the calls, since the start may already have logged some.
 */
package polaris.downloader.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Analytics: the tracker the app's start makes sends its events to Firebase Analytics (the
 * stand-in keeps them); a new user's event is logged a second time under "newuser_".
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    @Test
    public void eventsReachAnalyticsAndANewUsersEventIsLoggedTwice() {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(analytics.getUserProperties().containsKey("countrymcc"));
        // With 2 earlier events, for example, the new ones land at 2, 3 and 4: the event with its
        // "site" parameter, the plain event, and its "newuser_" copy.
        int before = analytics.getLoggedEvents().size();

        AnalyticsTracker.getInstance().logEventWithParam("download_click", "site", "example.com");
        AnalyticsTracker.getInstance().logEventAndNewUser("download");

        List<Pair<String, Bundle>> events = analytics.getLoggedEvents();
        assertEquals(before + 3, events.size());
        assertEquals("download_click", events.get(before).first);
        assertEquals("example.com", events.get(before).second.getString("site"));
        assertEquals("download", events.get(before + 1).first);
        assertEquals("newuser_download", events.get(before + 2).first);
    }
}
