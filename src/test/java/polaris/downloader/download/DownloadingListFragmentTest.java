/*
 * Opens FilesActivity on its downloads tab over the live engine and a local RangeServer. The tests
 * check a running row's progress, pause, deletion and resume from its part file, that a queued
 * second download survives the list opening, and the per-kind tile counts. setUp restarts the
 * engine, points the download-directory preference at Engine.folder, reports Wi-Fi as connected
 * and grants storage. Each test enqueues through Engine and waits on either the recorder or the
 * RecyclerView. The served file is 2,000,000 bytes, so the slowed tests leave time to see
 * mid-download states.
 */
package polaris.downloader.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import nova.all.video.downloader.R;
import polaris.downloader.BrowserApp;
import polaris.downloader.browser.activity.FilesActivity;
import polaris.downloader.filesmanager.sub.FilesListActivity;
import polaris.downloader.filesmanager.widget.CategoryLayout;

/** The downloads page of the files hub, downloads served from 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DownloadingListFragmentTest {
    private RangeServer server;
    private File dir;
    private Context context;
    /**
     * JUnit builds a new test object for every test method, so each test starts with an empty
     * recorder.
     */
    private final Engine.Recorder recorder = new Engine.Recorder();

    @Before
    public void setUp() throws Exception {
        server = new RangeServer(2_000_000);
        context = Engine.start();
        dir = Engine.folder(context);
        BrowserApp.getApp().getPreferences().setDownloadDirectory(dir.getPath());
        DownloadManager2.getInstance().addListener(recorder);
        // Reports an active, connected Wi-Fi network to anything in the engine or the page that
        // asks ConnectivityManager.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // Storage held: the downloads page opens without asking.
        shadowOf((android.app.Application) context).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private FilesActivity openDownloadsPage() {
        // TAB_INDEX 1 selects the downloads tab. setup() runs create, start and resume, and idling
        // the main looper afterwards lets loads the page posted reach the list.
        Intent intent = new Intent(context, FilesActivity.class).putExtra("TAB_INDEX", 1);
        FilesActivity activity = Robolectric.buildActivity(FilesActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Joins the text of every TextView under view, depth first, each followed by '|'. Two
     * TextViews reading "a" and "b" give "a|b|", so a tile can be matched with contains. Leaf
     * views of other kinds add nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /**
     * Writes size zero bytes under name in dir, which is all the tile counts need.
     */
    private void write(String name, int size) throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(new byte[size]);
        }
    }

    @Test
    public void runningRowShowsProgressPausesAndIsDeleted() {
        // 2,000,000 bytes at 8192 bytes per 40 ms is 245 slices, about 9.8 s, so the row is still
        // running when it is clicked.
        server.chunk = 8192;
        server.pause = 40;
        FilesActivity activity = openDownloadsPage();
        long id = Engine.enqueue(recorder, server.url("a.bin"), dir, "a.bin");
        RecyclerView list = activity.findViewById(R.id.g5);
        // Waits until the single row's text under R.id.n3 no longer starts with "0 B/", meaning
        // bytes have arrived.
        Engine.waitFor(() -> list.getChildCount() == 1
                && !((TextView) list.getChildAt(0).findViewById(R.id.n3)).getText().toString().startsWith("0 B/"), 30000);

        // This click must move the download to status 4, and the row is touched again only after
        // that status is recorded.
        list.getChildAt(0).findViewById(R.id.nr).performClick();
        Engine.waitFor(() -> recorder.status(id) == 4, 10000);
        // The row is looked up only once the list holds one child again after the status change.
        Engine.waitFor(() -> list.getChildCount() == 1, 5000);
        View row = list.getChildAt(0);
        row.findViewById(R.id.ji).performClick();
        // Calls the menu listener directly with the adapter's first item and a RoboMenuItem
        // carrying R.id.e4.
        DownloadingListAdapter adapter = (DownloadingListAdapter) list.getAdapter();
        new DownloadItemMenuListener(adapter, adapter.items.get(0), row)
                .onMenuItemClick(new org.robolectric.fakes.RoboMenuItem(R.id.e4));
        // The positive button of the latest dialog confirms the deletion, after which the list
        // must empty.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Engine.waitFor(() -> list.getChildCount() == 0, 10000);
        // Deleting the paused row must also remove its .downloadpart file.
        assertFalse(new File(dir, "a.bin.downloadpart").exists());
    }

    @Test
    public void aQueuedDownloadStaysWhenTheListOpens() throws IOException {
        server.chunk = 8192;
        server.pause = 40;
        // With maxTasks at 1, q2 has to wait while the slowed q1 runs.
        DownloadManager2.getInstance().taskManager.maxTasks = 1;
        long first = Engine.enqueue(recorder, server.url("q1.bin"), dir, "q1.bin");
        // Resetting lastId makes the second enqueue wait for q2's own onTaskAdded; otherwise it
        // would return q1's id at once.
        recorder.lastId = -1;
        long queued = Engine.enqueue(recorder, server.url("q2.bin"), dir, "q2.bin");
        RecyclerView list = openDownloadsPage().findViewById(R.id.g5);
        // Both rows, the running one and the queued one, must be shown once the list opens.
        Engine.waitFor(() -> list.getChildCount() == 2, 10000);
        // Removing the pause lets both downloads finish quickly, after which q2's file is compared
        // byte for byte.
        server.pause = 0;
        Engine.waitFor(() -> recorder.status(first) == 8 && recorder.status(queued) == 8, 30000);
        assertArrayEquals(server.data, java.nio.file.Files.readAllBytes(new File(dir, "q2.bin").toPath()));
    }

    @Test
    public void pausedRowGoesOnFromItsPartFile() throws IOException {
        server.chunk = 8192;
        server.pause = 40;
        FilesActivity activity = openDownloadsPage();
        long id = Engine.enqueue(recorder, server.url("r.bin"), dir, "r.bin");
        RecyclerView list = activity.findViewById(R.id.g5);
        File part = new File(dir, "r.bin.downloadpart");
        // Pausing only after more than 100,000 bytes are in the part file makes the resume's Range
        // start well past zero.
        Engine.waitFor(() -> list.getChildCount() == 1 && part.length() > 100_000, 30000);

        list.getChildAt(0).findViewById(R.id.nr).performClick();
        Engine.waitFor(() -> recorder.status(id) == 4, 10000);
        Engine.waitFor(() -> list.getChildCount() == 1, 5000);
        // The part file's length at the pause is where the resumed request must begin.
        long stopped = part.length();
        server.pause = 0;
        list.getChildAt(0).findViewById(R.id.nr).performClick();
        Engine.waitFor(() -> recorder.status(id) == 8, 30000);
        // RangeServer records only requests that carry a Range header, so the single entry is the
        // resume; the first request had none.
        assertEquals(1, server.ranges.size());
        // A pause at 163,840 bytes, for example, must give a header beginning "bytes=163840-".
        assertTrue(server.ranges.get(0).startsWith("bytes=" + stopped + "-"));
        assertArrayEquals(server.data, java.nio.file.Files.readAllBytes(new File(dir, "r.bin").toPath()));
    }

    @Test
    public void tilesCountFilesByKindAndOpenTheirList() throws IOException {
        // Writes one file each of three kinds, plus a .downloadpart that the video tile must not
        // count, since its expected count is 1.
        write("a.mp4", 100);
        write("b.jpg", 100);
        write("c.zip", 100);
        write("d.mp4.downloadpart", 100);
        FilesActivity activity = openDownloadsPage();
        CategoryLayout videos = activity.findViewById(R.id.qa);
        CategoryLayout pictures = activity.findViewById(R.id.hk);
        CategoryLayout others = activity.findViewById(R.id.l0);
        // Each tile's text must contain "1 · ", one file of that kind.
        Engine.waitFor(() -> texts(videos).contains("1 · ") && texts(pictures).contains("1 · ")
                && texts(others).contains("1 · "), 10000);

        videos.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilesListActivity.class.getName(), started.getComponent().getClassName());
        // The video tile opens FilesListActivity with the category string "video".
        assertEquals("video", started.getStringExtra("file_category_index"));
    }

    @Test
    public void deletedFilesAreRecountedOnTheTiles() throws IOException {
        write("a.mp4", 100);
        write("b.mp4", 100);
        FilesActivity activity = openDownloadsPage();
        CategoryLayout videos = activity.findViewById(R.id.qa);
        Engine.waitFor(() -> texts(videos).contains("2 · "), 10000);

        assertTrue(new File(dir, "b.mp4").delete());
        // Posts an ActionMessage with code 2, the removed path and the category "video". The test
        // then waits for the video count to fall from 2 to 1.
        polaris.downloader.eventbus.EventBus.getInstance().post(new polaris.downloader.eventbus.message.ActionMessage(
                2, new String[]{new File(dir, "b.mp4").getPath()}, "video"));
        Engine.waitFor(() -> texts(videos).contains("1 · "), 10000);
    }
}
