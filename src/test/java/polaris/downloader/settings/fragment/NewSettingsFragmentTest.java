/*
 * Drives the settings screen through SettingsScreen: each test opens it, clicks a preference by
 * its key, works the dialog that follows, and then reads the outcome back from UserPreferences,
 * the history repository, CookieManager, BillingClient's test purchases or the activities that
 * were started. Clearing history and clearing cookies wait for the dialog's positive button, so
 * those tests check the state both before and after that click. Purchases recorded in
 * BillingClient are static across tests, so every ad test that depends on them clears them first.
 */
package polaris.downloader.settings.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import nova.all.video.downloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import polaris.downloader.MainActivity;
import polaris.downloader.browser.activity.BrowserActivity;
import polaris.downloader.database.history.HistoryRepository;
import polaris.downloader.preference.UserPreferences;
import polaris.downloader.settings.SettingsScreen;
import polaris.downloader.view.LightningView;

@RunWith(RobolectricTestRunner.class)
public class NewSettingsFragmentTest {

    /** A toggle writes its preference; a list writes its preference and shows it as the summary. */
    @Test
    public void wifiToggleAndTaskCountListWriteTheirPreferences() {
        SettingsScreen screen = SettingsScreen.open();
        UserPreferences prefs = screen.fragment.getUserPreferences();
        // The current value is read rather than assumed, so the test holds whichever way the
        // toggle starts.
        boolean wifiOnly = prefs.getDownloadOnlyWifi();

        screen.click("download_only_wifi");
        assertEquals(!wifiOnly, prefs.getDownloadOnlyWifi());
        assertEquals(!wifiOnly, ((CheckBoxPreference) screen.preference("download_only_wifi")).isChecked());

        screen.click("download_task_count");
        // After the click, the latest dialog is the task-count list, and index 4 is the fifth
        // entry. The checks below expect that entry to store 5 and to show "5" as the summary.
        SettingsScreen.chooseItem(ShadowDialog.getLatestDialog(), 4);
        assertEquals(5, prefs.getMaxTasks());
        assertEquals("5", String.valueOf(screen.preference("download_task_count").getSummary()));
    }

    /** Clear history asks first; confirming empties the history store. */
    @Test
    public void clearHistoryEmptiesTheStoreAfterConfirming() {
        SettingsScreen screen = SettingsScreen.open();
        HistoryRepository history = screen.fragment.getHistoryRepository();
        // blockingAwait finishes each write before the click, so the count of exactly 2 below
        // cannot race the inserts.
        history.visitHistoryEntry("http://127.0.0.1/a", "A").blockingAwait();
        history.visitHistoryEntry("http://127.0.0.1/b", "B").blockingAwait();

        screen.click("clear_history");
        // Both entries are still present while the confirmation is open, which shows the click
        // alone removes nothing.
        assertEquals(2, history.findRecentEntries(10).blockingGet().size());
        SettingsScreen.clickPositive(ShadowDialog.getLatestDialog());
        // Clearing finishes after the confirmation has returned, so the test polls until the store
        // reads empty instead of asserting at once.
        SettingsScreen.waitFor(() -> history.findRecentEntries(10).blockingGet().isEmpty());
    }

    /** Clear cookies asks first; confirming removes them. */
    @Test
    public void clearCookiesAfterConfirming() {
        SettingsScreen screen = SettingsScreen.open();
        CookieManager cookies = CookieManager.getInstance();
        // The cookie is written and read back first, so a null at the end can only come from the
        // clearing.
        cookies.setCookie("http://127.0.0.1/", "a=1");
        assertNotNull(cookies.getCookie("http://127.0.0.1/"));

        screen.click("clear_cookies");
        // The cookie survives the first click, so only the positive button below may remove it.
        assertNotNull(cookies.getCookie("http://127.0.0.1/"));
        SettingsScreen.clickPositive(ShadowDialog.getLatestDialog());
        SettingsScreen.waitFor(() -> cookies.getCookie("http://127.0.0.1/") == null);
    }

    /** Remove ads shows the price beside its double; buying reaches only the billing stand-in, so ads stay on. */
    @Test
    public void removeAdsShowsPricesAndThePurchaseIsNotMade() {
        // Clearing the static purchase list keeps a purchase left by another test from making the
        // app ad-free.
        BillingClient.clearPurchasesForTest();
        SettingsScreen screen = SettingsScreen.open();
        UserPreferences prefs = screen.fragment.getUserPreferences();
        // The price is stored before the click, and the dialog is expected to show this stored
        // value as it stands.
        prefs.setAdFreePrice("$4.99");

        screen.click("remove_ad");
        Dialog priceDialog = ShadowDialog.getLatestDialog();
        assertTrue(priceDialog.isShowing());
        assertEquals("$4.99", ((TextView) priceDialog.findViewById(R.id.ln)).getText().toString());
        // The second field shows twice the price with the same currency sign: 4.99 × 2 = 9.98.
        assertEquals("$9.98", ((TextView) priceDialog.findViewById(R.id.kz)).getText().toString());
        assertFalse(((CheckBoxPreference) screen.preference("remove_ad")).isChecked());

        // The main looper is idled after the click so that posted work runs before the dialog and
        // ad-free flag are checked.
        priceDialog.findViewById(R.id.bj).performClick();
        SettingsScreen.idle();
        assertFalse(priceDialog.isShowing());
        assertFalse(prefs.isAdFree());
        // Pausing and resuming redraws the screen from stored state, and the checkbox must still
        // read false.
        screen.controller.pause().resume();
        assertFalse(((CheckBoxPreference) screen.preference("remove_ad")).isChecked());
    }

    /** The window's start restores a purchase from the store's history; with none the app stays not ad-free. */
    @Test
    public void theWindowsStartRestoresAPurchaseFromTheHistory() {
        BillingClient.clearPurchasesForTest();
        // A first start with no purchase recorded must leave the flag off.
        MainActivity window = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(window.getUserPreferences().isAdFree());

        // A second window starts with a purchase under "adfree". The finally block clears it even
        // if setup throws, so later tests start without it.
        BillingClient.addPurchaseForTest("adfree");
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
        } finally {
            BillingClient.clearPurchasesForTest();
        }
        // The flag is read through the first window, so what the second start wrote is visible
        // beyond the activity that wrote it.
        assertTrue(window.getUserPreferences().isAdFree());
    }

    /** With ads already removed the price dialog does not open. */
    @Test
    public void noPriceDialogOnceAdsAreRemoved() {
        SettingsScreen screen = SettingsScreen.open();
        UserPreferences prefs = screen.fragment.getUserPreferences();
        // This uses a price in another format. Once ads are removed, no dialog may open whatever
        // the price text.
        prefs.setAdFreePrice("4,99 €");
        prefs.setAdFree(true);
        // The latest dialog is remembered so that "no new dialog" can be checked by identity. This
        // works even when it is null.
        Dialog before = ShadowDialog.getLatestDialog();

        screen.click("remove_ad");
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertTrue(((CheckBoxPreference) screen.preference("remove_ad")).isChecked());
    }

    /** Privacy opens the bundled policy in the browser window's front tab and closes the settings. */
    @Test
    public void privacyPolicyOpensInTheBrowserWindow() {
        // A browser window has to exist first because the policy loads into BrowserActivity's
        // current tab. The idle lets its start-up finish.
        MainActivity browser = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsScreen.idle();
        SettingsScreen screen = SettingsScreen.open();

        screen.click("privacy");

        LightningView tab = BrowserActivity.requireInstance().getTabsManager().getCurrentTab();
        // The WebView shadow records the last URL loaded, which here is the policy bundled in the
        // assets.
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(tab.getWebView()).getLastLoadedUrl());
        // The existing window is the one reused, and no second browser instance replaces it.
        assertEquals(browser, BrowserActivity.requireInstance());
        assertTrue(screen.activity.isFinishing());
    }

    /** The disclaimer shows and its close text dismisses it; invite opens the share sheet. */
    @Test
    public void disclaimerShowsAndInviteShares() {
        SettingsScreen screen = SettingsScreen.open();
        screen.click("disclaimer");
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        assertTrue(disclaimer.isShowing());
        disclaimer.findViewById(R.id.pu).performClick();
        assertFalse(disclaimer.isShowing());

        screen.click("invite");
        // Robolectric records started activities without launching them. The invite must be a
        // chooser wrapping an ACTION_SEND whose text ends with this package's id.
        Intent chooser = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + screen.activity.getPackageName()));
        // Exactly one activity was started by the invite.
        assertNull(shadowOf(screen.activity).getNextStartedActivity());
    }
}
