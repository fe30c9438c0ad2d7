/*
 * Robolectric tests of the home page's recent-history list. Before each test, two visits are
 * written to the repository from Hub, a few milliseconds apart. openWithRecentList then opens the
 * home page and waits until the list's adapter holds those two rows. The tests drive the WebView
 * through its shadow (onPageFinished calls, pushed back-stack entries, Back presses) or a row's
 * menu, and check both the adapter rows and the repository's recent entries.
 */
package polaris.downloader.home.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static polaris.downloader.home.view.HomePage.lastLoadedUrl;
import static polaris.downloader.home.view.HomePage.waitFor;

import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nova.all.video.downloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import polaris.downloader.MainActivity;
import polaris.downloader.browser.Hub;
import polaris.downloader.database.HistoryEntry;
import polaris.downloader.database.history.HistoryRepository;

/**
 * The pages visited show in the home page's recent list, newest first, also when Back returns to
 * the home page; a row's menu opens or deletes its entry.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentHistoryTest {
    /**
     * The repository from Hub.history(), written in setup and read back in the assertions to
     * compare with the list rows.
     */
    private HistoryRepository history;

    @Before
    public void visitTwoPages() throws Exception {
        history = Hub.history();
        // blockingAwait makes each visit complete before the next starts; the 5 ms sleep gives
        // "second" a later visit time, so newest-first puts it ahead of "first".
        history.visitHistoryEntry("http://127.0.0.1/first", "first").blockingAwait();
        Thread.sleep(5);
        history.visitHistoryEntry("http://127.0.0.1/second", "second").blockingAwait();
    }

    private static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.i9);
    }

    private static List<String> rows(MainActivity activity) {
        // Reads entries straight from the adapter rather than from bound views, so rows count even
        // where nothing has been laid out.
        HomeView.HistoryAdapter adapter = (HomeView.HistoryAdapter) list(activity).getAdapter();
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            urls.add(adapter.getItem(i).getUrl());
        }
        return urls;
    }

    private static MainActivity openWithRecentList() throws Exception {
        MainActivity activity = HomePage.open();
        // The list may be null before the home page inflates; a count of two means both visits
        // from setup have loaded.
        waitFor(() -> list(activity) != null && list(activity).getAdapter().getItemCount() == 2);
        return activity;
    }

    /** Opens the menu of a row and picks an item of it (R.menu.e: ad, b9, b_, ap). */
    private static void pickFromMenuOfRow(MainActivity activity, int position, int item) throws Exception {
        // A holder exists only once layout has placed the row, so the test waits for it before
        // clicking its more view.
        waitFor(() -> list(activity).findViewHolderForAdapterPosition(position) != null);
        HomeView.HistoryViewHolder holder =
                (HomeView.HistoryViewHolder) list(activity).findViewHolderForAdapterPosition(position);
        holder.moreView.performClick();
        Hub.clickPopupItem(item);
    }

    @Test
    public void visitedPagesShowNewestFirstAndARowOpensItsPage() throws Exception {
        MainActivity activity = openWithRecentList();
        assertEquals(Arrays.asList("http://127.0.0.1/second", "http://127.0.0.1/first"), rows(activity));

        // Position 1 is the older entry, "first"; clicking its itemView must load that URL in the
        // current tab.
        waitFor(() -> list(activity).findViewHolderForAdapterPosition(1) != null);
        list(activity).findViewHolderForAdapterPosition(1).itemView.performClick();

        assertEquals("http://127.0.0.1/first", lastLoadedUrl(activity));
    }

    @Test
    public void aFinishedPageIsRecordedAndTheHomePageIsNot() throws Exception {
        MainActivity activity = openWithRecentList();
        WebView webView = activity.getTabsManager().getCurrentTab().getWebView();
        // This first onPageFinished is for the home page's own URL. The expected result of three
        // entries (third, second, first) shows it adds nothing, while the third page's finish is
        // recorded.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, lastLoadedUrl(activity));
        activity.loadUrl("http://127.0.0.1/third");
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://127.0.0.1/third");

        // Recording happens off the main thread, so the test waits until a third entry appears
        // before reading the list.
        waitFor(() -> history.findRecentEntries(255).blockingGet().size() > 2);
        List<String> recent = new ArrayList<>();
        for (HistoryEntry entry : history.findRecentEntries(255).blockingGet()) {
            recent.add(entry.getUrl());
        }
        assertEquals(Arrays.asList("http://127.0.0.1/third", "http://127.0.0.1/second", "http://127.0.0.1/first"), recent);
    }

    @Test
    public void backOnTheHomePageShowsThePagesJustVisited() throws Exception {
        MainActivity activity = openWithRecentList();
        WebView webView = activity.getTabsManager().getCurrentTab().getWebView();
        ShadowWebView page = shadowOf(webView);
        // The home page's URL goes on the shadow's back stack first, so two Back presses from
        // "fourth" lead back to it.
        page.pushEntryToHistory(lastLoadedUrl(activity));
        for (String url : Arrays.asList("http://127.0.0.1/third", "http://127.0.0.1/fourth")) {
            // before is read for each page, so each wait expects exactly one new entry; the
            // newest-first order then depends on the visits being apart in time.
            int before = history.findRecentEntries(255).blockingGet().size();
            activity.loadUrl(url);
            page.pushEntryToHistory(url);
            page.getWebViewClient().onPageFinished(webView, url);
            // the visits are written on a thread pool: each is in, a moment apart, before the next page
            waitFor(() -> history.findRecentEntries(255).blockingGet().size() == before + 1);
            Thread.sleep(5);
        }

        // The back stack is home, third, fourth, so two Backs reach the home page. The
        // onPageFinished for its current URL is what the home view reacts to before the rows are
        // checked.
        activity.onBackPressed();
        activity.onBackPressed();
        page.getWebViewClient().onPageFinished(webView, webView.getUrl());

        waitFor(() -> rows(activity).equals(Arrays.asList("http://127.0.0.1/fourth", "http://127.0.0.1/third",
                "http://127.0.0.1/second", "http://127.0.0.1/first")));
        assertEquals(View.VISIBLE, HomePage.home(activity).getVisibility());
    }

    @Test
    public void theMenuDeletesAnEntry() throws Exception {
        MainActivity activity = openWithRecentList();
        // Row 0 is "second"; after menu item 3 only "first" is left, both in the list and in the
        // store.
        pickFromMenuOfRow(activity, 0, 3);

        waitFor(() -> rows(activity).equals(Arrays.asList("http://127.0.0.1/first")));
        List<HistoryEntry> left = history.findRecentEntries(255).blockingGet();
        assertEquals(1, left.size());
        assertEquals("http://127.0.0.1/first", left.get(0).getUrl());
    }

    @Test
    public void theMenuOpensAnEntryInANewTab() throws Exception {
        MainActivity activity = openWithRecentList();
        int tabs = activity.getTabsManager().size();
        // Row 1 is "first"; item 2 raises the tab count by one, and since lastLoadedUrl reads the
        // current tab, the new tab is both current and loaded with that URL.
        pickFromMenuOfRow(activity, 1, 2);

        assertEquals(tabs + 1, activity.getTabsManager().size());
        assertEquals("http://127.0.0.1/first", lastLoadedUrl(activity));
    }
}
