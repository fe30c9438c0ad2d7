/*
 * Shared wiring for the download tests. start resets the static singletons of DownloadManager2,
 * DownloadDatabase, NetworkStateDispatcher and StringRegistry, then builds a fresh engine on the
 * Robolectric application. folder supplies a directory for which StatFs reports space, and enqueue
 * submits a Request and returns its id once Recorder has seen the task added. waitFor pumps the
 * main looper while polling a condition. A Recorder must be added as a DownloadManager2 listener
 * before enqueue, because enqueue gets its id only from Recorder.onTaskAdded.
 */
package polaris.downloader.download;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import polaris.downloader.download.callback.DownloadCallback;
import polaris.downloader.download.network.NetworkStateDispatcher;
import polaris.downloader.download.network.StringRegistry;
import polaris.downloader.utils.HandlerManager;

/**
 * Test wiring of the download engine as HomeDataManager.init does it (UI handler, then
 * DownloadManager2.init), after clearing the singletons an earlier test of this run left; a
 * listener that records what the engine reports.
 */
public class Engine {
    public static Context start() throws Exception {
        // Both instance and ready go back to their defaults before getInstance below builds a new
        // manager.
        clear(DownloadManager2.class, "instance", null);
        clear(DownloadManager2.class, "ready", false);
        // The previous database is closed before its instance is dropped, so its open handle does
        // not carry into the next test.
        Field database = DownloadDatabase.class.getDeclaredField("instance");
        database.setAccessible(true);
        if (database.get(null) != null) {
            ((DownloadDatabase) database.get(null)).close();
        }
        database.set(null, null);
        clear(NetworkStateDispatcher.class, "instance", null);
        clear(StringRegistry.class, "instance", null);
        Context context = RuntimeEnvironment.getApplication();
        HandlerManager.initUiHandler();
        DownloadManager2.getInstance().init(context);
        return context;
    }

    /**
     * Sets a static field, private or not, to value. A wrong name throws NoSuchFieldException and
     * fails the calling test.
     */
    private static void clear(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * A download folder with room to spare (StatFs has no sizes of its own here).
     */
    public static File folder(Context context) {
        // mkdirs leaves an existing folder as it is, so repeated calls in one test return the same
        // directory.
        File dir = new File(context.getFilesDir(), "dl");
        dir.mkdirs();
        // registerStats takes the block count, free blocks and available blocks for this path, all
        // 100000 here.
        ShadowStatFs.registerStats(dir, 100000, 100000, 100000);
        return dir;
    }

    /**
     * Waits up to 5 s for onTaskAdded. A caller that enqueues twice must reset lastId to -1
     * between calls, or the second call returns at once with the first id.
     */
    static long enqueue(Recorder recorder, String url, File dir, String name) {
        Request request = new Request(Uri.parse(url));
        request.setDestinationDirectory(dir.getPath(), name);
        request.setMimeType("application/octet-stream");
        DownloadManager2.getInstance().taskManager.enqueueRequest(request);
        waitFor(() -> recorder.lastId >= 0, 5000);
        return recorder.lastId;
    }

    /**
     * Runs the main looper (where the engine's listeners are called) until the condition holds,
     * moving the test clock on at least as fast as real time, so the download looper's delayed
     * retries and the progress throttles see time pass.
     */
    static void waitFor(BooleanSupplier condition, long millis) {
        // Each turn advances the looper clock by 50 ms but sleeps only 20 ms of real time. With
        // millis 20000 and a condition that takes no time, that is about 285 turns.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The condition is checked right after the looper runs, so a listener call posted just
            // before has already been applied.
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // On timeout the test fails with the limit in its message.
        fail("condition not met in " + millis + " ms");
    }

    /**
     * Keeps the last reported status and reason per download id, where a later report replaces an
     * earlier one. lastId holds the id of the most recently added task.
     */
    static class Recorder implements DownloadCallback {
        final Map<Long, Integer> status = new ConcurrentHashMap<>();
        final Map<Long, Integer> reason = new ConcurrentHashMap<>();
        volatile long lastId = -1;

        /**
         * Returns 0 when nothing has been reported for id, so a wait on any real status keeps
         * waiting.
         */
        int status(long id) {
            Integer s = status.get(id);
            return s == null ? 0 : s;
        }

        @Override
        public DownloadInfo getTask(long downloadId) {
            return null;
        }

        @Override
        public void updateStatus(long downloadId, int status, int reason) {
            this.status.put(downloadId, status);
            this.reason.put(downloadId, reason);
        }

        @Override
        public void updateProgress(long downloadId, long speed, long progressBytes, long totalBytes, long averageSpeed, long elapsedTime) {
        }

        @Override
        public void onItemsLoaded(ArrayList<DownloadEntry> items) {
        }

        @Override
        public void onTaskAdded(boolean isActive, long downloadId, DownloadEntry entry) {
            // The entry's status at adding is stored too, so status(id) has a value before any
            // updateStatus arrives.
            status.put(downloadId, entry.status);
            lastId = downloadId;
        }

        @Override
        public void onTasksRemoved(boolean isPaused, long[] downloadIds) {
        }
    }
}
