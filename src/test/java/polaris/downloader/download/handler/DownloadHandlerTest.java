package polaris.downloader.download.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nova.all.video.downloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import polaris.downloader.BrowserApp;
import polaris.downloader.MainActivity;
import polaris.downloader.dialog.ImageDownloadDialog;

/**
 * A file link of the tab's page goes from the web view's download listener to a HEAD probe on
 * 127.0.0.1, asks for storage (answered "Allow"), is offered in ImageDownloadDialog and, on Download
 * and on mobile data, fetched once the mobile-data question (asked from the storage check's worker
 * thread) is confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadHandlerTest {
    /** Opens the browser window and hands url, 4 bytes of mimeType, to its tab's download listener. */
    private static MainActivity windowStartingDownload(String url, String mimeType) throws InterruptedException {
        // Polls up to 200 times, 10 ms apart, until the first tab exists, since its web view holds
        // the listener.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 200 && activity.getTabsManager().getCurrentTab() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Calls the download listener the tab's web view registered, passing user agent "UA" and
        // no content disposition.
        shadowOf(activity.getTabsManager().getCurrentTab().getWebView()).getDownloadListener()
                .onDownloadStart(url, "UA", null, mimeType, 4);
        return activity;
    }

    @Test
    public void aFileLinkIsProbedOfferedAndDownloaded() throws Exception {
        List<String> seen = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every answer is application/zip. HEAD gives Content-Length 4 and no body, while GET
        // sends the four bytes of "data".
        server.createContext("/", exchange -> {
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            exchange.getResponseHeaders().add("Content-Type", "application/zip");
            if (exchange.getRequestMethod().equals("HEAD")) {
                exchange.getResponseHeaders().add("Content-Length", "4");
                exchange.sendResponseHeaders(200, -1);
            } else {
                exchange.sendResponseHeaders(200, 4);
                exchange.getResponseBody().write("data".getBytes("UTF-8"));
            }
            exchange.close();
        });
        server.start();
        try {
            Context app = RuntimeEnvironment.getApplication();
            // Mobile data is the active network, which is what brings up the mobile-data question
            // after Download.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
                            true, NetworkInfo.State.CONNECTED));
            File dir = new File(app.getFilesDir(), "downloads");
            dir.mkdirs();
            // StatFs reports room for this folder, and the preference sends downloads there.
            ShadowStatFs.registerStats(dir, 100000, 100000, 100000);
            BrowserApp.getApp().getPreferences().setDownloadDirectory(dir.getPath());
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/file.zip";
            MainActivity activity = windowStartingDownload(url, "application/zip");
            // the storage request is answered "Allow"
            ShadowActivity.PermissionsRequest asked = null;
            // Polls up to 300 times, 10 ms apart, for the permission request made after the probe.
            for (int i = 0; i < 300 && (asked = shadowOf(activity).getLastRequestedPermission()) == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Granting in the shadow makes later permission checks pass. The all-zero result array
            // is PackageManager.PERMISSION_GRANTED for each permission.
            shadowOf((android.app.Application) app).grantPermissions(asked.requestedPermissions);
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[asked.requestedPermissions.length]);
            // the dialog is drawn before the user taps it
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = null;
            // Polls until the latest dialog is an ImageDownloadDialog, not merely any dialog.
            for (int i = 0; i < 300 && !((dialog = ShadowDialog.getLatestDialog()) instanceof ImageDownloadDialog); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(seen.contains("HEAD /file.zip"));
            assertTrue(dialog instanceof ImageDownloadDialog);
            assertTrue(dialog.isShowing());
            // The dialog must show the name file.zip for a url ending in /file.zip.
            assertEquals("file.zip", ((TextView) dialog.findViewById(R.id.q_)).getText().toString());

            // The click on R.id.ek must lead to an AlertDialog, whose positive button confirms the
            // download.
            dialog.findViewById(R.id.ek).performClick();
            for (int i = 0; i < 300 && !((dialog = ShadowDialog.getLatestDialog()) instanceof androidx.appcompat.app.AlertDialog); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            File file = new File(dir, "file.zip");
            // Waits up to 5 s for the whole four-byte file.
            for (int i = 0; i < 500 && !(file.exists() && file.length() == 4); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(seen.contains("GET /file.zip"));
            assertEquals("data", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        } finally {
            server.stop(0);
        }
    }

    /** The name the server gives in Content-Disposition, plain or in its filename*= form, names the file. */
    @Test
    public void theServersContentDispositionNameNamesTheFile() {
        DownloadHandler handler = new DownloadHandler();
        String url = "http://127.0.0.1/get?id=5";
        // A quoted plain filename is used as given. The filename* form is percent-decoded as
        // UTF-8, so %C3%A9 becomes é.
        assertEquals("report.pdf", handler.buildFileName(url, "attachment; filename=\"report.pdf\"", "application/pdf"));
        assertEquals("résumé.pdf", handler.buildFileName(url, "attachment; filename*=UTF-8''r%C3%A9sum%C3%A9.pdf", "application/pdf"));
    }

    /** For a video: the HEAD probe's answer asks "Download" or "Open with" first, and "Open with" downloads nothing. */
    @Test
    public void aVideoLinkWaitsForTheChoiceAndOpenWithDownloadsNothing() throws Exception {
        List<String> seen = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            // HEAD and GET alike get headers only; any GET would appear in seen, which the last
            // assertion forbids.
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            exchange.getResponseHeaders().add("Content-Length", "4");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4";
            MainActivity activity = windowStartingDownload(url, "video/mp4");
            Dialog dialog = null;
            for (int i = 0; i < 300 && !((dialog = ShadowDialog.getLatestDialog()) instanceof androidx.appcompat.app.AlertDialog); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
            // A short real sleep and then an idle let any background work post back before the
            // checks.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();

            // An activity was started for the link itself, with the url as its data.
            assertEquals(url, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
            // Choosing "Open with" leads to neither a storage request nor a GET.
            assertNull(shadowOf(activity).getLastRequestedPermission());
            assertFalse(seen.contains("GET /clip.mp4"));
        } finally {
            server.stop(0);
        }
    }
}
