/*
 * Checks the browser window's video sniffing against pages served by a LocalSite. A finished page
 * that matches an extractor, or a media resource a page loads, becomes video info on the tab and
 * an offer dialog. The streams chosen in the offer or in the download picker then become download
 * entries. Each test builds its window before the site, records added entries through a listener
 * on DownloadManager2, and polls the main looper while extraction and downloads run on background
 * threads. Offline, downloads only queue, so their URLs and file names are checked; with Wi-Fi up,
 * the landed bytes are compared. A last test checks the history visit outside incognito.
 */
package polaris.downloader.browser.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import nova.all.video.downloader.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import polaris.downloader.IncognitoActivity;
import polaris.downloader.MainActivity;
import polaris.downloader.database.HistoryEntry;
import polaris.downloader.dialog.OnloadDownloadDialog;
import polaris.downloader.dialog.SniffDownloadDialog;
import polaris.downloader.download.DownloadEntry;
import polaris.downloader.download.DownloadInfo;
import polaris.downloader.download.DownloadManager2;
import polaris.downloader.download.callback.DownloadCallback;
import polaris.downloader.extractor.LocalSite;
import polaris.downloader.settings.SettingsScreen;
import polaris.downloader.view.LightningView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Sniffing, the download of one or several sniffed streams, and the history visit through the
 * browser window: a finished page is sniffed by the
 * registry's extractor, its streams are offered and the chosen ones go to the download engine.
 * Pages come from 127.0.0.1 (LocalSite answers for the site's host as the JVM's proxy).
 */
@RunWith(RobolectricTestRunner.class)
public class SniffDownloadTest {
    /**
     * Only a URL: the site answers its path /123456 with a player div that points at a config
     * JSON.
     */
    private static final String VIDEO_PAGE = "http://vimeo.com/123456";
    /**
     * Created in startSite after the window is built; stopSite closes it only if it was created.
     */
    private LocalSite site;
    /**
     * Entries the listener heard being added, in order; read and written only under their own
     * lock, since the listener is not called on the test thread alone.
     */
    private final List<DownloadEntry> started = new ArrayList<>();

    /** Started after the window, whose resume resets the JVM's proxy to the user's setting (none). */
    private void startSite() throws Exception {
        site = new LocalSite();
        // The config lists two progressive MP4 streams, 360p then 720p, with a title and a
        // duration; the stream files hold 10 and 20 bytes.
        site.page("/123456", "<html><div class=\"player\" data-config-url=\"" + site.url("/config/123456") + "\"></div></html>");
        site.page("/config/123456", "{\"video\":{\"title\":\"Sea waves\",\"duration\":125},\"request\":{\"files\":{\"progressive\":["
                + "{\"url\":\"" + site.url("/v/360.mp4") + "\",\"mime\":\"video/mp4\",\"quality\":\"360p\"},"
                + "{\"url\":\"" + site.url("/v/720.mp4") + "\",\"mime\":\"video/mp4\",\"quality\":\"720p\"}]}}}");
        site.page("/v/360.mp4", "0123456789");
        site.page("/v/720.mp4", "01234567890123456789");
        // A page with no player, for cases where no extractor should match.
        site.page("/plain.html", "<html><title>plain</title></html>");
    }

    @After
    public void stopSite() {
        // what the window's background thread still asks of the site is answered before it closes
        Single.just(0).subscribeOn(Schedulers.single()).blockingGet();
        if (site != null)
            site.close();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds of 20 ms looper time plus 20 ms real sleep, about ten seconds; unlike
        // Hub.waitFor it advances the looper clock, so delayed posts also run.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met");
    }

    /** The tab loads url and its web view client hears that the page finished, as the WebView would tell it. */
    private static LightningView finishPage(BrowserActivity activity, String url) {
        // loadUrl alone fires no client callbacks in Robolectric, so onPageFinished is called by
        // hand on the tab's own client.
        activity.loadUrl(url);
        LightningView tab = activity.getTabsManager().getCurrentTab();
        WebView webView = tab.getWebView();
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        return tab;
    }

    /** A window whose downloads go to a folder of its own, with no network up (so they queue at once). */
    private MainActivity window() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        startSite();
        Context context = RuntimeEnvironment.getApplication();
        File folder = new File(context.getFilesDir(), "dl");
        folder.mkdirs();
        // Registers block counts for the folder, so free-space queries on it return nonzero
        // values.
        ShadowStatFs.registerStats(folder, 100000, 100000, 100000);
        activity.getUserPreferences().setDownloadDirectory(folder.getPath());
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Only added tasks are recorded; the other callbacks do nothing, and getTask answers null.
        DownloadManager2.getInstance().addListener(new DownloadCallback() {
            public DownloadInfo getTask(long id) { return null; }
            public void updateStatus(long id, int chunkIndex, int progress) { }
            public void updateProgress(long id, long speed, long progress, long total, long average, long elapsed) { }
            public void onItemsLoaded(ArrayList<DownloadEntry> items) { }
            public void onTaskAdded(boolean isActive, long id, DownloadEntry entry) {
                synchronized (started) {
                    started.add(entry);
                }
            }
            public void onTasksRemoved(boolean isPaused, long[] ids) { }
        });
        return activity;
    }

    private List<String> startedUrlsAndNames() {
        List<String> list = new ArrayList<>();
        synchronized (started) {
            for (DownloadEntry entry : started) {
                // Each entry becomes its URL, a space and the last element of its file path; for
                // example, the 360p stream saved as waves.mp4 gives the stream URL followed by "
                // waves.mp4".
                list.add(entry.url + " " + new File(entry.filePath).getName());
            }
        }
        return list;
    }

    /** A tap on a dialog's button; ButterKnife takes the next tap once the main looper has run. */
    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static OnloadDownloadDialog offered() throws InterruptedException {
        // The offer appears once extraction finishes on a background thread, so this waits for it
        // and then returns it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof OnloadDownloadDialog);
        return (OnloadDownloadDialog) ShadowDialog.getLatestDialog();
    }

    /** The offer dialog's stream list, laid out so that its rows exist. */
    private static ListView rows(Dialog dialog) {
        // Measured and laid out at 1000 by 2000 so the ListView creates the child rows that
        // getChildAt returns.
        ListView list = dialog.findViewById(R.id.nx);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void pageAnExtractorMatchesHandsItsStreamsToTheWindow() throws Exception {
        MainActivity activity = window();

        LightningView tab = finishPage(activity, VIDEO_PAGE);
        // Waiting for the offer also waits for extraction, so the tab's video info is set by the
        // time it is read below.
        OnloadDownloadDialog dialog = offered();

        assertTrue(dialog.isShowing());
        assertTrue(tab.hasVideo());
        assertEquals("Sea waves", tab.getVideoInfo().getTitle());
        // Streams keep the order of the config: 360p first, then 720p.
        assertEquals(site.url("/v/360.mp4"), tab.getVideoInfo().getStreams().get(0).getUrl());
        assertEquals(site.url("/v/720.mp4"), tab.getVideoInfo().getStreams().get(1).getUrl());
    }

    @Test
    public void pageNoExtractorMatchesHandsNone() throws Exception {
        MainActivity activity = window();

        LightningView tab = finishPage(activity, site.url("/plain.html"));
        // Runs what the finish posted, so an offer that was going to appear would already be the
        // latest dialog.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(tab.hasVideo());
        assertNull(tab.getVideoInfo());
        // instanceof is false both when no dialog was shown and when another kind was.
        assertFalse(ShadowDialog.getLatestDialog() instanceof OnloadDownloadDialog);

        // the download button then asks whether to report the page
        activity.findViewById(R.id.download_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the report logs an analytics event whose msg is the page URL; the last logged
        // event is the one checked.
        SettingsScreen.clickPositive(ShadowDialog.getLatestDialog());
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(activity).getLoggedEvents();
        Pair<String, Bundle> report = events.get(events.size() - 1);
        assertEquals("download_report_report_click", report.first);
        assertEquals(site.url("/plain.html"), report.second.getString("msg"));
    }

    @Test
    public void chosenQualityDownloadsUnderItsNameAndAnEmptyNameIsRefused() throws Exception {
        MainActivity activity = window();
        finishPage(activity, VIDEO_PAGE);
        // The offer is dismissed so that the download button opens the SniffDownloadDialog picker
        // instead.
        offered().dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.download_button).performClick();
        SniffDownloadDialog dialog = (SniffDownloadDialog) ShadowDialog.getLatestDialog();
        // while it shows, the button opens no second one
        activity.findViewById(R.id.download_button).performClick();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        EditText title = dialog.findViewById(R.id.q_);
        // The proposed name is the video title with the stream's extension added.
        assertEquals("Sea waves.mp4", title.getText().toString());

        tap(dialog, R.id.ls);
        title.setText("");
        // With the name emptied, tapping lv shows a toast and lv stays visible, so the empty name
        // is refused.
        tap(dialog, R.id.lv);
        assertEquals(activity.getString(R.string.id), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lv).getVisibility());

        title.setText("waves");
        // With a name set the lv tap goes on; picking row 0 chooses the 360p stream and ek starts
        // it under the typed name plus .mp4.
        tap(dialog, R.id.lv);
        se.emilsjolander.stickylistheaders.StickyListHeadersListView list = dialog.findViewById(R.id.ep);
        list.getWrappedList().performItemClick(null, 0, 0);
        tap(dialog, R.id.ek);

        // The task is added from a background thread, so the test polls for it.
        waitFor(() -> !started.isEmpty());
        List<String> expected = new ArrayList<>();
        expected.add(site.url("/v/360.mp4") + " waves.mp4");
        assertEquals(expected, startedUrlsAndNames());
        // once it is gone, the button opens the picker again
        activity.findViewById(R.id.download_button).performClick();
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void twoStreamsSelectedStartTwoDownloads() throws Exception {
        MainActivity activity = window();
        finishPage(activity, VIDEO_PAGE);
        Dialog dialog = offered();
        // Laid out so that both rows exist as children to check.
        ListView list = rows(dialog);

        ((CheckBox) list.getChildAt(0).findViewById(R.id.ms)).setChecked(true);
        ((CheckBox) list.getChildAt(1).findViewById(R.id.ms)).setChecked(true);
        // ek with both rows checked starts one download per row, each named by its quality plus
        // .mp4; membership is checked because the order of adding is not asserted.
        tap(dialog, R.id.ek);

        waitFor(() -> started.size() == 2);
        List<String> urlsAndNames = startedUrlsAndNames();
        assertTrue(urlsAndNames.contains(site.url("/v/360.mp4") + " 360p.mp4"));
        assertTrue(urlsAndNames.contains(site.url("/v/720.mp4") + " 720p.mp4"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aRowScrolledIntoViewShowsAndQueuesItsOwnStream() throws Exception {
        MainActivity activity = window();
        StringBuilder files = new StringBuilder();
        // Eight streams, q0 to q7, each with a 10-byte file, replace the config; a list 300 high
        // cannot show them all at once.
        for (int i = 0; i < 8; i++) {
            files.append(i == 0 ? "" : ",").append("{\"url\":\"").append(site.url("/v/" + i + ".mp4"))
                    .append("\",\"mime\":\"video/mp4\",\"quality\":\"q").append(i).append("\"}");
            site.page("/v/" + i + ".mp4", "0123456789");
        }
        site.page("/config/123456", "{\"video\":{\"title\":\"Sea waves\"},\"request\":{\"files\":{\"progressive\":[" + files + "]}}}");
        finishPage(activity, VIDEO_PAGE);
        Dialog dialog = offered();
        ListView list = dialog.findViewById(R.id.nx);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 300);
        // Scrolls 50 pixels at a time, at most 100 times, until position 7 is laid out.
        for (int i = 0; i < 100 && list.getLastVisiblePosition() < 7; i++) {
            list.scrollListBy(50);
        }

        // Child indexes count from the first visible row, so if rows 4 to 7 show, position 7 is
        // child 3; its name and checkbox must belong to stream 7 even though rows are reused while
        // scrolling.
        View last = list.getChildAt(7 - list.getFirstVisiblePosition());
        assertEquals("q7.mp4", ((EditText) last.findViewById(R.id.q_)).getText().toString());
        ((CheckBox) last.findViewById(R.id.ms)).setChecked(true);
        tap(dialog, R.id.ek);
        waitFor(() -> started.size() == 1);
        assertEquals(site.url("/v/7.mp4") + " q7.mp4", startedUrlsAndNames().get(0));
    }

    @Test
    public void aVideoWithoutATitleIsOfferedAsVideo() throws Exception {
        MainActivity activity = window();
        // A config without a title, so the name falls back to Video plus the extension.
        site.page("/config/123456", "{\"video\":{\"duration\":125},\"request\":{\"files\":{\"progressive\":["
                + "{\"url\":\"" + site.url("/v/360.mp4") + "\",\"mime\":\"video/mp4\",\"quality\":\"360p\"}]}}}");
        finishPage(activity, VIDEO_PAGE);
        offered().dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.download_button).performClick();
        SniffDownloadDialog dialog = (SniffDownloadDialog) ShadowDialog.getLatestDialog();
        assertEquals("Video.mp4", ((EditText) dialog.findViewById(R.id.q_)).getText().toString());
    }

    /** The tab starts loading url, as the WebView would tell its client. */
    private static LightningView startPage(BrowserActivity activity, String url) {
        activity.loadUrl(url);
        LightningView tab = activity.getTabsManager().getCurrentTab();
        // onPageStarted is fired by hand; resources the page loads are then fed through
        // onLoadResource.
        shadowOf(tab.getWebView()).getWebViewClient().onPageStarted(tab.getWebView(), url, null);
        return tab;
    }

    @Test
    public void aPlaylistThePageLoadsOffersItsVariantsAndTheNextPageOffersNothing() throws Exception {
        MainActivity activity = window();
        // A master playlist with two variants whose URIs are relative; they resolve against the
        // master's folder, so low.m3u8 becomes /hls/low.m3u8.
        site.page("/hls/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nlow.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION=1280x720\nhigh.m3u8\n");
        LightningView tab = startPage(activity, site.url("/player.html"));
        shadowOf(tab.getWebView()).getWebViewClient().onLoadResource(tab.getWebView(), site.url("/hls/master.m3u8"));

        OnloadDownloadDialog dialog = offered();
        // The offer list has one row per variant.
        assertEquals(2, ((ListView) dialog.findViewById(R.id.nx)).getAdapter().getCount());
        assertEquals(site.url("/hls/low.m3u8"), tab.getVideoInfo().getStreams().get(0).getUrl());
        assertEquals(site.url("/hls/high.m3u8"), tab.getVideoInfo().getStreams().get(1).getUrl());
        dialog.dismiss();

        // Starting and finishing a plain page clears the tab's video info; no new offer appears,
        // so the latest dialog is still the dismissed one.
        startPage(activity, site.url("/plain.html"));
        shadowOf(tab.getWebView()).getWebViewClient().onPageFinished(tab.getWebView(), site.url("/plain.html"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tab.hasVideo());
        assertNull(tab.getVideoInfo());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    /** The network comes up as Wi-Fi, so a chosen stream is fetched at once. */
    private static void online() {
        Context context = RuntimeEnvironment.getApplication();
        // A connected Wi-Fi network info replaces the null one window() set.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
    }

    /** The bytes of the first started download once it has landed with length bytes. */
    private byte[] landed(int length) throws Exception {
        // A download counts as whole only when the file has the expected length and its
        // .downloadpart file no longer exists; both must hold.
        waitFor(() -> !started.isEmpty() && new File(started.get(0).filePath).length() == length
                && !new File(started.get(0).filePath + ".downloadpart").exists());
        return Files.readAllBytes(new File(started.get(0).filePath).toPath());
    }

    private static void loadResource(LightningView tab, String url) {
        shadowOf(tab.getWebView()).getWebViewClient().onLoadResource(tab.getWebView(), url);
    }

    @Test
    public void aVideoFileThePageLoadsIsPickedUnderTheVideoHeaderAndLandsWhole() throws Exception {
        MainActivity activity = window();
        online();
        // 21 bytes of text, the length that landed waits for.
        site.page("/media/clip.mp4", "clip-bytes-0123456789");
        loadResource(startPage(activity, site.url("/player.html")), site.url("/media/clip.mp4"));
        offered().dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.download_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SniffDownloadDialog dialog = (SniffDownloadDialog) ShadowDialog.getLatestDialog();
        StickyListHeadersListView list = dialog.findViewById(R.id.ep);
        // The first header of the sticky list reads Video, the group the loaded mp4 is put under.
        assertEquals("Video", ((TextView) list.getAdapter().getHeaderView(0, null, list).findViewById(R.id.h0)).getText().toString());
        list.getWrappedList().performItemClick(null, 0, 0);
        tap(dialog, R.id.ek);

        assertArrayEquals("clip-bytes-0123456789".getBytes("UTF-8"), landed(21));
    }

    @Test
    public void aPlaylistThatFailsToLoadLeavesTheReportQuestion() throws Exception {
        MainActivity activity = window();
        // No page is registered at gone.m3u8, so the fetch of the playlist fails.
        loadResource(startPage(activity, site.url("/player.html")), site.url("/hls/gone.m3u8"));
        // the tab's background thread has parsed it once it takes the next task
        Single.just(0).subscribeOn(Schedulers.single()).blockingGet();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.download_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No picker opens; the latest dialog is the report question, and confirming it logs the
        // click event.
        assertFalse(ShadowDialog.getLatestDialog() instanceof SniffDownloadDialog);
        SettingsScreen.clickPositive(ShadowDialog.getLatestDialog());
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(activity).getLoggedEvents();
        assertEquals("download_report_report_click", events.get(events.size() - 1).first);
    }

    @Test
    public void aPickedHlsQualityLandsAsItsSegmentsInOrder() throws Exception {
        MainActivity activity = window();
        online();
        site.page("/hls/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nlow/index.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION=1280x720\nhigh/index.m3u8\n");
        for (String quality : new String[] {"low", "high"}) {
            // Each variant's media playlist lists three 4-second segments and ends with ENDLIST;
            // each segment's body names its quality and index, so the landed file shows which
            // variant was fetched and in what order.
            site.page("/hls/" + quality + "/index.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXTINF:4.0,\ns0.ts\n"
                    + "#EXTINF:4.0,\ns1.ts\n#EXTINF:4.0,\ns2.ts\n#EXT-X-ENDLIST\n");
            for (int i = 0; i < 3; i++) {
                site.page("/hls/" + quality + "/s" + i + ".ts", quality + "-segment-" + i + ";");
            }
        }
        loadResource(startPage(activity, site.url("/player.html")), site.url("/hls/master.m3u8"));
        Dialog dialog = offered();
        ListView list = rows(dialog);
        ((CheckBox) list.getChildAt(1).findViewById(R.id.ms)).setChecked(true);
        // Row 1 is the 1280x720 variant, so ek downloads the high playlist's segments.
        tap(dialog, R.id.ek);

        String expected = "high-segment-0;high-segment-1;high-segment-2;";
        // The segments are joined in playlist order into one file: three 15-character pieces, 45
        // bytes in all.
        assertEquals(expected, new String(landed(expected.length()), "UTF-8"));
    }

    private static boolean visited(BrowserActivity activity, String url) {
        // Blocks until the repository returns up to 50 recent entries, then looks for an exact URL
        // match.
        for (HistoryEntry entry : activity.historyRepository.findRecentEntries(50).blockingGet()) {
            if (url.equals(entry.getUrl())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aFinishedPageIsRecordedInTheHistoryOutsideIncognito() throws Exception {
        MainActivity activity = window();
        // The incognito window is built with its own intent factory; a page it finishes must never
        // reach the history, while the normal window's page must.
        IncognitoActivity incognito = Robolectric.buildActivity(IncognitoActivity.class,
                IncognitoActivity.companion.newIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
        finishPage(incognito, site.url("/secret.html"));
        finishPage(activity, site.url("/plain.html"));

        // The visit is written off the main thread, so the test waits for it; the incognito check
        // runs only once that later write has landed.
        waitFor(() -> visited(activity, site.url("/plain.html")));
        assertFalse(visited(activity, site.url("/secret.html")));
    }
}
