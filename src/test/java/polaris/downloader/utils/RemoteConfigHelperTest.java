/*
 * Reads RemoteConfigHelper's static lookups with no fetch, so each value comes from the defaults
 * that the app's start loads. The blocked-URL lookup gives the redirect host for a matching URL
 * and null otherwise.
 */
package polaris.downloader.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Remote config as the app's start sets it up: values come from the defaults of res/xml/a.xml,
 * whose conf_blocked_url rule sends blocked.example.com to allowed.example.org.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigHelperTest {

    @Test
    public void blockedUrlRedirectsToItsTarget() {
        // The blocked host is found inside a full URL that has a path and a query.
        assertEquals("allowed.example.org",
                RemoteConfigHelper.getBlockedRedirect("http://blocked.example.com/watch?v=1"));
        // The redirect target itself does not match, so the lookup gives null.
        assertNull(RemoteConfigHelper.getBlockedRedirect("http://allowed.example.org/"));
        // A null URL gives null rather than throwing.
        assertNull(RemoteConfigHelper.getBlockedRedirect(null));
    }

    @Test
    public void valuesAreTheDefaults() {
        assertEquals("0", RemoteConfigHelper.getStringConfig("versioncode"));
        // Numeric keys are read as long, and the default of 0 comes back as 0L.
        assertEquals(0L, RemoteConfigHelper.getLongConfig("download_times"));
        assertEquals("", RemoteConfigHelper.getStringConfig("slot_home_native"));
    }
}
