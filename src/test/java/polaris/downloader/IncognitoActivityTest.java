/*
 * Checks how cookie acceptance switches between the normal and incognito windows, and how the
 * incognito window closes. Each cookie test writes "cookies" and "incognito_cookies" into the
 * "settings" preferences before any activity is built. It then forces CookieManager to the
 * opposite of the expected value and polls, because the value is applied after setup returns. Back
 * in the incognito window finishes it and leaves its tab manager empty with no current tab.
 */
package polaris.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.CookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The incognito window takes its own cookie setting, gives the main window its own back when
 * it closes, and closes its tabs with itself.
 */
@RunWith(RobolectricTestRunner.class)
public class IncognitoActivityTest {
    @Test
    public void cookiesFollowTheIncognitoSetting() throws Exception {
        // The two keys hold opposite values, so a true result shows the incognito window read its
        // own key and not the main one.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putBoolean("cookies", false).putBoolean("incognito_cookies", true).commit();
        // Starting from false means only the incognito window can turn acceptance on.
        CookieManager.getInstance().setAcceptCookie(false);
        Robolectric.buildActivity(IncognitoActivity.class,
                IncognitoActivity.companion.newIntent(RuntimeEnvironment.getApplication(), null)).setup();
        for (int i = 0; i < 100 && !CookieManager.getInstance().acceptCookie(); i++) {
            Thread.sleep(20);
        }
        assertTrue(CookieManager.getInstance().acceptCookie());
    }

    @Test
    public void theMainWindowTakesCookiesAgainOnceTheIncognitoOneCloses() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putBoolean("cookies", true).putBoolean("incognito_cookies", false).commit();
        CookieManager.getInstance().setAcceptCookie(false);
        // Main is started first and must turn acceptance on; after it pauses, the incognito window
        // applies false and keeps it after its destruction, until main resumes and applies true
        // again.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitForCookies(true);
        main.pause();
        Robolectric.buildActivity(IncognitoActivity.class,
                IncognitoActivity.companion.newIntent(RuntimeEnvironment.getApplication(), null)).setup()
                .pause().stop().destroy();
        waitForCookies(false);

        main.resume();
        waitForCookies(true);
    }

    /**
     * Polls up to 100 times, 20 ms apart (about 2 seconds), then asserts, so a timeout reports the
     * value actually seen.
     */
    private static void waitForCookies(boolean accept) throws InterruptedException {
        for (int i = 0; i < 100 && CookieManager.getInstance().acceptCookie() != accept; i++) {
            Thread.sleep(20);
        }
        assertEquals(accept, CookieManager.getInstance().acceptCookie());
    }

    @Test
    public void backClosesTheWindowAndItsTabs() {
        IncognitoActivity activity = Robolectric.buildActivity(IncognitoActivity.class,
                IncognitoActivity.companion.newIntent(RuntimeEnvironment.getApplication(),
                        Uri.parse("http://127.0.0.1:9/private"))).setup().get();
        // The intent's URL gives the window exactly one tab before back is pressed.
        assertEquals(1, activity.getTabsManager().size());

        activity.onBackPressed();
        // Idling the main looper lets any work posted by back run before the tab manager is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(0, activity.getTabsManager().size());
        assertNull(activity.getTabsManager().getCurrentTab());
    }
}
