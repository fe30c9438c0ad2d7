/*
 * Records three visits through HistoryDatabase, opens the history tab of the files hub, and waits
 * until its adapter has as many rows as the database holds. Tests act on rows through mListView
 * and each row's button. They read the outcome from both the list and getAllHistoryItems, along
 * with the browser window's tab count and the hub's finishing state.
 */
package polaris.downloader.browser.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import java.util.Arrays;

import nova.all.video.downloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import polaris.downloader.MainActivity;
import polaris.downloader.browser.Hub;
import polaris.downloader.browser.activity.FilesActivity;
import polaris.downloader.database.HistoryEntry;
import polaris.downloader.database.history.HistoryDatabase;

/**
 * The history tab of the files hub, over three visits made one after another.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {
    private MainActivity browser;
    private HistoryDatabase history;
    private FilesActivity hub;
    private HistoryFragment fragment;

    @Before
    public void visitThreePagesAndOpenTheHistoryTab() throws Exception {
        browser = Hub.browser();
        history = (HistoryDatabase) Hub.history();
        for (String name : new String[]{"one", "two", "three"}) {
            history.visitHistoryEntry("http://127.0.0.1/" + name, name).blockingAwait();
            // The five-millisecond gap makes the three visit times differ, so newest-first order
            // is fixed as three, two, one.
            Thread.sleep(5);
        }
        hub = Hub.hub(2, 1);
        fragment = hub.getBookmarkTabFragment().getHistoryFragment();
        // The adapter is null until the fragment has loaded. The expected count is the database's
        // full size, not 3, because only the first three rows are checked.
        Hub.waitFor(() -> fragment.adapter != null && fragment.adapter.getItemCount() == history.getAllHistoryItems().blockingGet().size());
    }

    private boolean stored(String url) {
        for (HistoryEntry entry : history.getAllHistoryItems().blockingGet()) {
            if (entry.getUrl().equals(url)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void listsVisitsNewestFirstAndOpensOneInTheBrowserWindow() {
        assertEquals(Arrays.asList("three", "two", "one"), Hub.rowTexts(fragment.mListView, R.id.title).subList(0, 3));

        // In newest-first order, row 1 is "two".
        fragment.mListView.getChildAt(1).performClick();
        assertEquals("http://127.0.0.1/two", Hub.lastLoadedUrl(browser));
        assertTrue(hub.isFinishing());
    }

    @Test
    public void openInBackgroundAddsATabAndKeepsTheHubOnTop() {
        int row = Hub.rowTexts(fragment.mListView, R.id.title).indexOf("one");
        fragment.mListView.getChildAt(row).findViewById(R.id.ji).performClick();
        // Popup item 1 opens the entry without leaving the hub.
        Hub.clickPopupItem(1);
        assertEquals(2, browser.getTabsManager().size());
        // The browser window started no activity, so it did not bring itself back in front of the
        // hub.
        assertNull(shadowOf(browser).getNextStartedActivity());
        assertFalse(hub.isFinishing());
    }

    @Test
    public void deletingOneRemovesItAndClearAllEmptiesAfterConfirming() {
        // The count is taken before deleting, so the wait can expect exactly one row fewer,
        // whatever the total.
        int before = fragment.adapter.getItemCount();
        int row = Hub.rowTexts(fragment.mListView, R.id.title).indexOf("one");
        fragment.mListView.getChildAt(row).findViewById(R.id.ji).performClick();
        // Popup item 3 removes the entry from the database as well as from the list.
        Hub.clickPopupItem(3);
        Hub.waitFor(() -> fragment.adapter.getItemCount() == before - 1);
        assertFalse(Hub.rowTexts(fragment.mListView, R.id.title).contains("one"));
        assertFalse(stored("http://127.0.0.1/one"));

        hub.getBookmarkTabFragment().getView().findViewById(R.id.e3).performClick();
        // Clearing asks first, so the other entries are still stored until Hub.confirm().
        assertTrue(stored("http://127.0.0.1/two"));
        Hub.confirm();
        Hub.waitFor(() -> history.getAllHistoryItems().blockingGet().isEmpty() && fragment.mEmptyView.getVisibility() == View.VISIBLE);
        // With no history, the list is hidden and the empty view takes its place.
        assertEquals(View.GONE, fragment.mListView.getVisibility());
    }
}
