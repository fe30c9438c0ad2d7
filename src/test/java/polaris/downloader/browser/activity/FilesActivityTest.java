/*
 * Drives the files hub under Robolectric. The tests open it on the page named by its extras,
 * switch pages through its bottom navigation, and set and clear the new-download badge. They also
 * check that storage is asked for before the downloads list loads, and cover the trip from the
 * browser window's tab counter to the hub and back. Hubs are built through the Hub helpers or
 * straight from an Intent. State is read from the outer pager, the navigation menu, the badge's
 * visibility and the app preferences. Storage is granted through the shadow application, or
 * answered by building the app's PermissionActivity by hand.
 */
package polaris.downloader.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;

import nova.all.video.downloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import polaris.downloader.BrowserApp;
import polaris.downloader.MainActivity;
import polaris.downloader.browser.Hub;
import polaris.downloader.download.DownloadManager2;
import polaris.downloader.download.Engine;
import polaris.downloader.download.Request;
import polaris.downloader.utils.PermissionUtils;
import polaris.downloader.view.BottomNavigationViewEx;

/**
 * The files hub: its pages, its bottom navigation, the tab count, the new-download badge
 * and the ways back to the browser window.
 */
@RunWith(RobolectricTestRunner.class)
public class FilesActivityTest {
    private static int page(FilesActivity hub) {
        // The outer pager's current item is the page the hub shows; the tests compare it with the
        // TAB_INDEX they passed or with the page a navigation item should move to.
        return ((ViewPager) hub.findViewById(R.id.qc)).getCurrentItem();
    }

    @Test
    public void opensOnTheNamedTabAndTheNavigationSwitchesPages() {
        FilesActivity hub = Hub.hub(2, 1);
        assertEquals(2, page(hub));
        // SUB_INDEX 1 must reach the pager held inside the bookmark tab fragment, not the outer
        // one.
        assertEquals(1, ((ViewPager) hub.getBookmarkTabFragment().getCachedView(R.id.cj)).getCurrentItem());

        BottomNavigationViewEx navigation = hub.findViewById(R.id.cr);
        // Selecting jb moves the pager to page 1 and ja moves it back to page 2, so navigation and
        // pager stay in step both ways.
        navigation.setSelectedItemId(R.id.jb);
        assertEquals(1, page(hub));
        navigation.setSelectedItemId(R.id.ja);
        assertEquals(2, page(hub));
    }

    @Test
    public void tappingTheDownloadsItemClearsTheNewDownloadBadge() {
        BrowserApp app = (BrowserApp) RuntimeEnvironment.getApplication();
        // Storage is granted first so that opening the downloads item starts no permission
        // request.
        shadowOf(app).grantPermissions(STORAGE);
        // as a finished download leaves it
        app.getPreferences().setHasNewDownload(true);
        // Only TAB_INDEX is set, so the hub opens on page 2 and the flag is not yet consumed.
        Intent bookmarks = new Intent(app, FilesActivity.class).putExtra("TAB_INDEX", 2);
        ActivityController<FilesActivity> controller = Robolectric.buildActivity(FilesActivity.class, bookmarks).setup();
        FilesActivity hub = controller.get();
        // The badge shows while the preference flag is set.
        assertEquals(View.VISIBLE, hub.getBadgeController().getVisibility());

        ((BottomNavigationViewEx) hub.findViewById(R.id.cr)).setSelectedItemId(R.id.jb);
        // The tap clears the stored flag at once.
        assertFalse(app.getPreferences().hasNewDownload());
        // The test pauses and resumes before checking the view, so the badge is read after the
        // hub's resume has run.
        controller.pause().resume();
        assertEquals(View.GONE, hub.getBadgeController().getVisibility());
    }

    /**
     * Both storage permissions, in the order the app's request must list them;
     * answerStorageRequest compares the request with this array element by element.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Answers, as the user would, the storage request the app started last. */
    private static void answerStorageRequest(boolean grant) {
        Application app = RuntimeEnvironment.getApplication();
        // The hub does not request permissions itself but starts PermissionActivity, so the
        // request is found as the next started intent and replayed by building that activity.
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionUtils.PermissionActivity.class.getName(), asked.getComponent().getClassName());
        PermissionUtils.PermissionActivity asking = Robolectric.buildActivity(PermissionUtils.PermissionActivity.class, asked).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(request.requestedPermissions));
        // There is one result per requested permission, both the same. On a grant the shadow app
        // is also granted, because passing a result to the activity changes no permission state in
        // Robolectric.
        int result = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        if (grant) {
            shadowOf(app).grantPermissions(STORAGE);
        }
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result, result});
        // The asking activity finishes after its answer, whether granted or denied.
        assertTrue(asking.isFinishing());
        // Runs what the answer posted, such as loading the list after a grant.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theDownloadsTabAsksForStorageAndLoadsTheListOnlyWhenGranted() throws Exception {
        BrowserApp app = (BrowserApp) RuntimeEnvironment.getApplication();
        // The download directory is pointed at the engine's folder, so the file written below is
        // what the downloads list counts.
        File dir = Engine.folder(app);
        app.getPreferences().setDownloadDirectory(dir.getPath());
        FilesActivity hub = Hub.hub(1, 0);
        // The second child of qa holds the count text, which begins with the number of files and
        // then ' · ', for example '0 · ' before any file exists.
        TextView videos = (TextView) ((ViewGroup) hub.findViewById(R.id.qa)).getChildAt(1);
        // Waits for the empty count first, so the file written next cannot already be counted.
        Hub.waitFor(() -> videos.getText().toString().startsWith("0 · "));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "a.mp4"))) {
            out.write(new byte[100]);
        }

        // Denies the request started when the hub opened on page 1. The fixed sleep and idle then
        // give any load a chance to run, and the count must still read 0 even though a.mp4 now
        // exists.
        answerStorageRequest(false);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(videos.getText().toString().startsWith("0 · "));

        ((BottomNavigationViewEx) hub.findViewById(R.id.cr)).setSelectedItemId(R.id.jb);
        // Selecting jb started a fresh request; granting it lets the list load, and the count
        // reaches 1 for the 100-byte a.mp4.
        answerStorageRequest(true);
        Hub.waitFor(() -> videos.getText().toString().startsWith("1 · "));
    }

    @Test
    public void theBrowserWindowOpensTheHubWithItsTabCountAndTheHubLeadsBack() {
        MainActivity browser = Hub.browser();
        // The tab counter's click starts the hub; TABS_NUMB carries the window's tab count, 1 for
        // the single home tab, and reads as 0 if the extra is missing.
        browser.findViewById(R.id.tabs_count).performClick();
        Intent opened = shadowOf(browser).getNextStartedActivity();
        assertEquals(FilesActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("TABS_NUMB", 0));

        // Storage held: the hub opens on the downloads page without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        FilesActivity hub = Robolectric.buildActivity(FilesActivity.class, opened).setup().get();
        BottomNavigationViewEx navigation = hub.findViewById(R.id.cr);
        // The tabs item shows the count drawn as a bitmap in place of its icon.
        assertTrue(navigation.getMenu().findItem(R.id.jc).getIcon() instanceof BitmapDrawable);

        // Selecting jc starts MainActivity with REORDER_TO_FRONT, which brings the existing window
        // forward instead of creating a new one.
        navigation.setSelectedItemId(R.id.jc);
        Intent back = shadowOf(hub).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

        // Opened on page 2, sub-page 1, a back press finishes the hub even from a sub-page.
        FilesActivity history = Hub.hub(2, 1);
        history.onBackPressed();
        assertTrue(history.isFinishing());
    }

    @Test
    public void aNewDownloadPutsTheBadgeOnTheDownloadsItemUntilTheHubOpensThere() throws Exception {
        // A JDK HTTP server on the loopback address; port 0 lets the system pick a free port,
        // which is read back below for the request URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Every path answers 200 with 1024 zero bytes.
            byte[] body = new byte[1024];
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            File dir = Engine.folder(Engine.start());
            Request request = new Request(Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/file.bin"));
            request.setDestinationDirectory(dir.getPath(), "file.bin");
            request.setMimeType("application/octet-stream");
            // The enqueued download runs on background threads, so the test polls until it has set
            // the new-download flag.
            DownloadManager2.getInstance().taskManager.enqueueRequest(request);
            BrowserApp app = (BrowserApp) RuntimeEnvironment.getApplication();
            Hub.waitFor(() -> app.getPreferences().hasNewDownload());

            FilesActivity bookmarks = Hub.hub(2, 0);
            // Opened on page 2, the flag stays set and the badge shows.
            assertEquals(View.VISIBLE, bookmarks.getBadgeController().getVisibility());

            FilesActivity downloads = Hub.hub(1, 0);
            // Opening straight on page 1 clears the flag and hides the badge, with no navigation
            // tap.
            assertFalse(app.getPreferences().hasNewDownload());
            assertEquals(View.GONE, downloads.getBadgeController().getVisibility());
        } finally {
            // stop(0) closes the server without a grace period, and the finally block runs it even
            // when an assertion failed.
            server.stop(0);
        }
    }
}
