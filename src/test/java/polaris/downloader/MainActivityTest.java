/*
 * Drives MainActivity in Robolectric against a local HTTP server on a free loopback port that
 * answers every path with one small HTML page. Tests type into the search view, open tabs through
 * the static callback and openInNewTab, and send view, panic and key intents. Other tests stop and
 * rebuild the activity to check the saved session. Loads are checked through the shadow WebView's
 * last loaded URL for the current tab, so no page is rendered. settled waits for the first tab's
 * home page before a test acts on it.
 */
package polaris.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import nova.all.video.downloader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import polaris.downloader.browser.activity.BrowserActivity;
import polaris.downloader.dialog.mode.DialogShowMode;
import polaris.downloader.view.LightningView;
import polaris.downloader.view.SearchView;

/**
 * The browser window, with pages served from
 * 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose any free port; base is built from the port actually bound,
        // so the expected URLs match what the activity loads.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A single context on "/" matches every path, so /page, /kept, /secret and the others all
        // get the same 200 response.
        server.createContext("/", exchange -> {
            byte[] body = "<html><head><title>page</title></head><body>page</body></html>".getBytes("UTF-8");
            // Passing the body length sends a fixed-length response rather than a chunked one.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() throws Exception {
        // A delay of 0 stops the server at once, freeing its port before the next test.
        server.stop(0);
    }

    /**
     * Needs a current tab; the tests that expect none check getCurrentTab directly instead of
     * calling this.
     */
    private static String lastLoadedUrl(BrowserActivity activity) {
        LightningView tab = activity.getTabsManager().getCurrentTab();
        return shadowOf(tab.getWebView()).getLastLoadedUrl();
    }

    /**
     * Reads the count text the toolbar shows, so tests compare strings such as "1" rather than the
     * tab manager's size.
     */
    private static String tabCount(BrowserActivity activity) {
        return ((TextView) activity.findViewById(R.id.tabs_count)).getText().toString();
    }

    /** Waits until the first tab has loaded the home page, built off the main thread. */
    private static <T extends BrowserActivity> T settled(T activity) throws InterruptedException {
        // Up to 200 rounds of a 10 ms sleep plus a main-looper idle (about 2 seconds): the sleep
        // gives the background work time and the idle runs what it posted back to the main thread.
        for (int i = 0; i < 200 && lastLoadedUrl(activity) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(lastLoadedUrl(activity));
        return activity;
    }

    private static void type(BrowserActivity activity, String text) {
        SearchView searchView = activity.findViewById(R.id.search_view);
        searchView.setText(text);
        // Sending IME_ACTION_GO submits the text the way the keyboard's go key would.
        searchView.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    @Test
    public void typedUrlLoadsAndOtherTextSearchesWithTheChosenEngine() throws Exception {
        MainActivity activity = settled(Robolectric.buildActivity(MainActivity.class).setup().get());

        type(activity, "127.0.0.1:" + server.getAddress().getPort() + "/page");
        assertEquals(base + "/page", lastLoadedUrl(activity));

        // Search choice 2 selects the engine whose query URL is asserted next; the space in the
        // query becomes "+".
        activity.getUserPreferences().setSearchChoice(2);
        type(activity, "funny cats");
        assertEquals("https://duckduckgo.com/?q=funny+cats", lastLoadedUrl(activity));
    }

    /** The defaults of res/xml/a send blocked.example.com to allowed.example.org (the WebView fetches neither). */
    @Test
    public void aLinkFromAnotherAppThatTheConfigBlocksLoadsItsTarget() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://blocked.example.com/watch"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The target is loaded straight from the intent, before any home page, so no settled wait
        // is needed.
        assertEquals("http://allowed.example.org/", lastLoadedUrl(activity));
    }

    @Test
    public void newTabsOpenInBackgroundAndForegroundAndTheCountFollows() throws Exception {
        MainActivity activity = settled(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals("1", tabCount(activity));
        LightningView first = activity.getTabsManager().getCurrentTab();

        // BACKGROUND adds a tab but keeps the first one current; FOREGROUND below both adds a tab
        // and switches to it.
        BrowserActivity.currentCallback.showDialog(DialogShowMode.BACKGROUND, base + "/behind");
        assertEquals("2", tabCount(activity));
        assertEquals(first, activity.getTabsManager().getCurrentTab());

        BrowserActivity.currentCallback.showDialog(DialogShowMode.FOREGROUND, base + "/front");
        assertEquals("3", tabCount(activity));
        assertEquals(base + "/front", lastLoadedUrl(activity));

        // openInNewTab also switches to the new tab, since its URL becomes the current tab's last
        // load.
        activity.openInNewTab("title", base + "/new");
        assertEquals("4", tabCount(activity));
        assertEquals(base + "/new", lastLoadedUrl(activity));

        // closeTab drops the current tab, taking the count from 4 back to 3.
        activity.closeTab();
        assertEquals("3", tabCount(activity));
    }

    @Test
    public void cookiesFollowTheSetting() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putBoolean("cookies", false).commit();
        // Starting from true means only the window applying "cookies" = false can turn acceptance
        // off.
        CookieManager.getInstance().setAcceptCookie(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 100 && CookieManager.getInstance().acceptCookie(); i++) {
            Thread.sleep(20);
        }
        assertFalse(CookieManager.getInstance().acceptCookie());
    }

    @Test
    public void viewIntentLoadsItsUrlInATab() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(base + "/shared"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(base + "/shared", lastLoadedUrl(activity));
    }

    @Test
    public void pausingSavesTheSessionAndANewWindowRestoresIt() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = settled(controller.get());
        // A second tab is opened so that a restored count of 2 shows the whole session came back,
        // not only a fresh home tab.
        activity.openUrl(DialogShowMode.FOREGROUND, base + "/kept");
        // Stopping and destroying the window writes SAVED_TABS.parcel in the files directory; the
        // next MainActivity reads it during setup.
        controller.pause().stop().destroy();
        assertTrue(new File(activity.getFilesDir(), "SAVED_TABS.parcel").exists());

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("2", tabCount(next));
        // the first restored tab, current, is the home page: the home view shows
        assertEquals(View.VISIBLE, next.findViewById(R.id.home_view).getVisibility());
    }

    @Test
    public void ctrlShiftPOpensTheIncognitoWindow() throws Exception {
        MainActivity activity = settled(Robolectric.buildActivity(MainActivity.class).setup().get());
        // A key-down for P with both the Ctrl and Shift meta bits; dispatchKeyEvent returns true
        // when the window consumes the chord.
        KeyEvent chord = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_P, 0,
                KeyEvent.META_CTRL_ON | KeyEvent.META_SHIFT_ON);
        assertTrue(activity.dispatchKeyEvent(chord));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(IncognitoActivity.class.getName(), started.getComponent().getClassName());
        // Masking keeps other flags on the intent from affecting the check; the null data shows
        // the incognito window is opened with no URL.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, started.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        assertNull(started.getData());
    }

    @Test
    public void panicTriggerWipesAndLoadsNothing() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = settled(controller.get());
        activity.openUrl(DialogShowMode.FOREGROUND, base + "/secret");
        // The panic action closes every tab instead of loading the intent's URL, so the count
        // drops to "0" and no tab is current.
        controller.newIntent(new Intent("info.guardianproject.panic.action.TRIGGER").setData(Uri.parse(base + "/x")));
        assertEquals("0", tabCount(activity));
        assertNull(activity.getTabsManager().getCurrentTab());
    }

    @Test
    public void aFileUrlAsksBeforeItLoads() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/page.html"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling runs the posted dialog; until it is answered nothing has been loaded.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(lastLoadedUrl(activity));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Confirming with the positive button loads the file URL unchanged.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file:///sdcard/page.html", lastLoadedUrl(activity));
    }

    @Test
    public void aRestoredTabReloadsItsPage() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = settled(controller.get());
        activity.loadUrl(base + "/again");
        // the shadow web view keeps a history only of what a test puts in it
        shadowOf(activity.getTabsManager().getCurrentTab().getWebView()).pushEntryToHistory(base + "/again");
        controller.pause().stop().destroy();

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView restored = next.getTabsManager().getCurrentTab().getWebView();
        assertEquals(base + "/again", restored.copyBackForwardList().getCurrentItem().getUrl());
    }
}
