/*
 * Writes go through the NavigationRepository from TaskHub.getLoader, queued on HandlerManager
 * thread 2. drainRepositoryThread waits for that queue, and a new QuickAccessDatabase on the same
 * application then reads back what reached storage. The @Before step drains the queue and resets
 * the TaskHub singleton, so each test's repository is bound to its own application.
 */
package polaris.downloader.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import polaris.downloader.home.shortcut.ShortcutItem;
import polaris.downloader.task.TaskHub;
import polaris.downloader.utils.HandlerManager;

/**
 * The speed-dial shortcuts, saved and visited the way the home grid does it (through the task
 * hub's repository), then read back by a newly opened store.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickAccessDatabaseTest {
    /** Waits until the work queued on the repository's thread before this call has run. */
    private static void drainRepositoryThread() throws InterruptedException {
        // The countdown is posted with zero delay, so it runs after the posts queued on that
        // thread before it; the 10 s bound turns a stuck thread into a failure.
        CountDownLatch done = new CountDownLatch(1);
        HandlerManager.postToThread(2, done::countDown, 0L);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private static ShortcutItem item(String url, String title) {
        ShortcutItem item = new ShortcutItem();
        item.url = url;
        item.title = title;
        // Only url, title and the "site" action are set; everything else keeps ShortcutItem's
        // defaults.
        item.action = "site";
        return item;
    }

    /** The task hub an earlier test of this run left holds that test's app; this run's app gets a new one. */
    @Before
    public void clearTheTaskHub() throws Exception {
        // Drains first so a write queued by a previous test can't land after the hub is cleared.
        drainRepositoryThread();
        Field instance = TaskHub.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void theStoreKeepsOrderAndVisitCountsAcrossAReopen() throws Exception {
        NavigationRepository repository = TaskHub.getInstance().getLoader();
        // Saved in the order C, A, B; the reread must keep that order, not sort by URL or by
        // visits.
        repository.saveItems(new ArrayList<>(Arrays.asList(
                item("http://127.0.0.1/c", "C"), item("http://127.0.0.1/a", "A"), item("http://127.0.0.1/b", "B"))));
        // A is visited twice, B once and C never, and these read back as timestamps 0, 2 and 1 in
        // stored order, so in this store timestamp carries the visit count.
        repository.recordVisit("http://127.0.0.1/a");
        repository.recordVisit("http://127.0.0.1/a");
        repository.recordVisit("http://127.0.0.1/b");
        drainRepositoryThread();

        // A new QuickAccessDatabase rather than the repository, so the values come from storage
        // and not from anything kept in memory.
        List<ShortcutItem> items = new QuickAccessDatabase(RuntimeEnvironment.getApplication()).queryItems(false);

        List<String> urls = new ArrayList<>();
        List<Long> visits = new ArrayList<>();
        for (ShortcutItem item : items) {
            urls.add(item.url);
            visits.add(item.timestamp);
        }
        assertEquals(Arrays.asList("http://127.0.0.1/c", "http://127.0.0.1/a", "http://127.0.0.1/b"), urls);
        assertEquals(Arrays.asList(0L, 2L, 1L), visits);
    }

    /** A store saved without the "add" entry still takes a new dial and a deleted preset put back. */
    @Test
    public void withoutTheAddEntryANewDialAndARestoredPresetAreStored() throws Exception {
        NavigationRepository repository = TaskHub.getInstance().getLoader();
        ShortcutItem preset = item("http://127.0.0.1/p", "P");
        // P is saved pinned, then hidden, then added again; the expected order shows it back, but
        // after A.
        preset.pinned = true;
        repository.saveItems(new ArrayList<>(Arrays.asList(preset, item("http://127.0.0.1/a", "A"))));
        repository.setHidden("http://127.0.0.1/p", true);
        repository.addShortcut(item("http://127.0.0.1/p", "P"));
        repository.addShortcut(item("http://127.0.0.1/n", "N"));
        drainRepositoryThread();

        List<String> urls = new ArrayList<>();
        for (ShortcutItem item : new QuickAccessDatabase(RuntimeEnvironment.getApplication()).queryItems(false)) {
            urls.add(item.url);
        }
        // A keeps its place, the restored P goes to the end rather than to its old first place,
        // and N follows it; saveItems never wrote an add entry, yet both additions were stored.
        assertEquals(Arrays.asList("http://127.0.0.1/a", "http://127.0.0.1/p", "http://127.0.0.1/n"), urls);
    }
}
