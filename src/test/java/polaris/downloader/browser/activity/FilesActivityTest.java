package polaris.downloader.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import nova.all.video.downloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import polaris.downloader.BrowserApp;
import polaris.downloader.MainActivity;
import polaris.downloader.browser.Hub;
import polaris.downloader.download.DownloadManager2;
import polaris.downloader.download.Engine;
import polaris.downloader.download.Request;
import polaris.downloader.view.BottomNavigationViewEx;

/**
 * The files hub (J27): its pages, its bottom navigation, the tab count, the new-download badge
 * and the ways back to the browser window.
 */
@RunWith(RobolectricTestRunner.class)
public class FilesActivityTest {
    private static int page(FilesActivity hub) {
        return ((ViewPager) hub.findViewById(R.id.qc)).getCurrentItem();
    }

    @Test
    public void opensOnTheNamedTabAndTheNavigationSwitchesPages() {
        FilesActivity hub = Hub.hub(2, 1);
        assertEquals(2, page(hub));
        assertEquals(1, ((ViewPager) hub.getBrowserFragment().getCachedView(R.id.cj)).getCurrentItem());

        BottomNavigationViewEx navigation = hub.findViewById(R.id.cr);
        navigation.setSelectedItemId(R.id.jb);
        assertEquals(1, page(hub));
        navigation.setSelectedItemId(R.id.ja);
        assertEquals(2, page(hub));
    }

    @Test
    public void theBrowserWindowOpensTheHubWithItsTabCountAndTheHubLeadsBack() {
        MainActivity browser = Hub.browser();
        browser.findViewById(R.id.tabs_count).performClick();
        Intent opened = shadowOf(browser).getNextStartedActivity();
        assertEquals(FilesActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("TABS_NUMB", 0));

        FilesActivity hub = Robolectric.buildActivity(FilesActivity.class, opened).setup().get();
        BottomNavigationViewEx navigation = hub.findViewById(R.id.cr);
        // The tabs item shows the count drawn as a bitmap in place of its icon.
        assertTrue(navigation.getMenu().findItem(R.id.jc).getIcon() instanceof BitmapDrawable);

        navigation.setSelectedItemId(R.id.jc);
        Intent back = shadowOf(hub).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

        FilesActivity history = Hub.hub(2, 1);
        history.onBackPressed();
        assertTrue(history.isFinishing());
    }

    @Test
    public void aNewDownloadPutsTheBadgeOnTheDownloadsItemUntilTheHubOpensThere() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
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
            DownloadManager2.getInstance().taskManager.enqueueRequest(request);
            BrowserApp app = (BrowserApp) RuntimeEnvironment.getApplication();
            Hub.waitFor(() -> app.getPreferences().hasNewDownload());

            FilesActivity bookmarks = Hub.hub(2, 0);
            assertEquals(View.VISIBLE, bookmarks.getBadgeController().getVisibility());

            FilesActivity downloads = Hub.hub(1, 0);
            assertFalse(app.getPreferences().hasNewDownload());
            assertEquals(View.GONE, downloads.getBadgeController().getVisibility());
        } finally {
            server.stop(0);
        }
    }
}
