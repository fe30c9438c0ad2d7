/*
 * Checks the history repository returned by Hub.history(). Visits are recorded with
 * visitHistoryEntry, read back newest first with getAllHistoryItems or findRecentEntries, and
 * removed with deleteByUrl.
 */
package polaris.downloader.database.history;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import polaris.downloader.browser.Hub;
import polaris.downloader.database.HistoryEntry;

/**
 * The history store: one row per url, latest visit first.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryDatabaseTest {
    /**
     * Keeps the repository's order, so comparisons with a fixed list check order as well as
     * content.
     */
    private static List<String> urls(List<HistoryEntry> entries) {
        List<String> urls = new ArrayList<>();
        for (HistoryEntry entry : entries) {
            urls.add(entry.getUrl());
        }
        return urls;
    }

    private static void visit(HistoryRepository history, String url, String title) throws InterruptedException {
        history.visitHistoryEntry(url, title).blockingAwait();
        // visits are ordered by their time in milliseconds
        Thread.sleep(5);
    }

    @Test
    public void deletingAnEntryByUrlLeavesTheOthers() throws Exception {
        // The cast is needed because deleteByUrl is called on HistoryDatabase rather than on
        // HistoryRepository.
        HistoryDatabase history = (HistoryDatabase) Hub.history();
        visit(history, "http://127.0.0.1/1", "one");
        visit(history, "http://127.0.0.1/2", "two");
        visit(history, "http://127.0.0.1/3", "three");

        history.deleteByUrl("http://127.0.0.1/2").blockingAwait();

        // Newest first, "3" comes before "1", and "2" is gone.
        assertEquals(Arrays.asList("http://127.0.0.1/3", "http://127.0.0.1/1"), urls(history.getAllHistoryItems().blockingGet()));
    }

    @Test
    public void aRevisitKeepsOneRowAndMovesItToTheTop() throws Exception {
        HistoryRepository history = Hub.history();
        visit(history, "http://127.0.0.1/1", "one");
        visit(history, "http://127.0.0.1/2", "two");
        // Revisiting url 1 gives it a later time and a new title. It does not add a second row.
        visit(history, "http://127.0.0.1/1", "one again");

        List<HistoryEntry> recent = history.findRecentEntries(255).blockingGet();
        assertEquals(Arrays.asList("http://127.0.0.1/1", "http://127.0.0.1/2"), urls(recent));
        assertEquals("one again", recent.get(0).getTitle());
        // A limit of 1 returns only the most recent visit.
        assertEquals(Arrays.asList("http://127.0.0.1/1"), urls(history.findRecentEntries(1).blockingGet()));
    }
}
