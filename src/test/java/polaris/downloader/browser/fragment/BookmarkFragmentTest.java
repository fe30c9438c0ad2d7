/*
 * Opens the bookmarks tab of the files hub over a browser window using the Hub helpers. Tests
 * click rows, their more buttons and popup items, then check both the lists and the BookmarkStore.
 * Setup waits for the four imported bookmarks and for a root list of three rows, with the
 * "Samples" folder first. Tapping a folder row fills a second list on a folder page. Tapping a
 * bookmark loads its url in the browser window and finishes the hub. Icons come either from files
 * in the favicon image cache or from an icon the page reports.
 */
package polaris.downloader.browser.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import nova.all.video.downloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import polaris.downloader.BrowserApp;
import polaris.downloader.MainActivity;
import polaris.downloader.browser.Hub;
import polaris.downloader.browser.activity.BrowserHelpersKt;
import polaris.downloader.browser.activity.FilesActivity;
import polaris.downloader.database.bookmark.Bookmark;
import polaris.downloader.database.bookmark.BookmarkStore;
import polaris.downloader.favicon.CacheKey;
import polaris.downloader.favicon.ImageCache;

/**
 * The bookmarks tab of the files hub, over the bookmarks the first start imports: two at the
 * root and two in the folder "Samples".
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkFragmentTest {
    /**
     * This is the browser window that Hub.lastLoadedUrl reads when a bookmark is opened.
     */
    private MainActivity browser;
    private BookmarkStore store;
    private FilesActivity hub;
    private BookmarkFragment fragment;
    /**
     * Before calling getChildAt, the tests call Hub.rowTexts on this root list and discard the
     * titles it returns.
     */
    private RecyclerView root;

    @Before
    public void openTheBookmarksTab() {
        browser = Hub.browser();
        store = ((BrowserApp) RuntimeEnvironment.getApplication()).getBookmarks();
        // The import has not necessarily finished when the test starts, so it waits until all four
        // bookmarks are stored.
        Hub.waitFor(() -> store.count() == 4);
        hub = Hub.hub(2, 0);
        fragment = hub.getBookmarkTabFragment().getBookmarkFragment();
        // There are three rows: the Samples folder and the two root bookmarks. The folder's own
        // two bookmarks appear only on its page.
        Hub.waitFor(() -> fragment.getAdapter().getItemCount() == 3);
        root = fragment.getView().findViewById(R.id.bookmark_list);
    }

    private List<String> storedTitles(String folder) {
        List<String> titles = new ArrayList<>();
        // blockingGet waits for the store's result. The tests pass null for the root folder and
        // "Samples" for the folder.
        for (Bookmark bookmark : store.getBookmarksFromFolder(folder).blockingGet()) {
            titles.add(bookmark.getTitle());
        }
        return titles;
    }

    @Test
    public void listsByFolderAndOpensOneInTheBrowserWindow() {
        // The folder row comes before the root bookmarks.
        assertEquals(Arrays.asList("Samples", "Local home", "Example"), Hub.rowTexts(root, R.id.bookmark_title));

        // Row 0 is the Samples folder, so tapping it opens the folder page and loads no url.
        root.getChildAt(0).performClick();
        RecyclerView folder = fragment.getView().findViewById(R.id.bookmark_folder_list);
        Hub.waitFor(() -> folder.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Example org", "Example net"), Hub.rowTexts(folder, R.id.bookmark_title));

        // Back closes the folder, not the hub.
        hub.onBackPressed();
        assertFalse(hub.isFinishing());
        // The folder page is hidden again and the root list is shown.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.bookmark_folder_page).getVisibility());

        Hub.rowTexts(root, R.id.bookmark_title);
        // With the folder closed, row 1 is "Local home", whose url is the loopback root.
        root.getChildAt(1).performClick();
        assertEquals("http://127.0.0.1/", Hub.lastLoadedUrl(browser));
        // Opening a bookmark passes its url to the browser window and closes the hub.
        assertTrue(hub.isFinishing());
    }

    /** The width of the bitmap row i shows as its icon, or -1. */
    private static int iconWidth(RecyclerView list, int i) {
        Hub.rowTexts(list, R.id.bookmark_title);
        Drawable icon = ((ImageView) list.getChildAt(i).findViewById(R.id.bookmark_icon)).getDrawable();
        // The letter icon is itself a bitmap, 96 pixels wide here, so only a drawable that is not
        // a bitmap gives -1.
        return icon instanceof BitmapDrawable ? ((BitmapDrawable) icon).getBitmap().getWidth() : -1;
    }

    @Test
    public void aBookmarkWhoseIconIsCachedShowsItAndAnotherTheLetter() throws Exception {
        for (String host : new String[] {"127.0.0.1", "example.org"}) {
            // This writes a blank 20×20 PNG where the image cache looks for each http host's icon.
            // Rows whose host has no file fall back to the 96-pixel letter icon.
            File file = ImageCache.fileHelper.getCacheFile(RuntimeEnvironment.getApplication(), new CacheKey("http", host));
            // The cache directory may not exist before the first icon is written.
            file.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB), "png", file);
        }
        // The rows were bound before the files existed, so the list is reloaded to read the cache
        // again.
        fragment.reloadBookmarks();
        // Row 1 (Local home) shows the cached 20-pixel file, and row 2 (Example) shows the letter
        // icon.
        Hub.waitFor(() -> iconWidth(root, 1) == 20 && iconWidth(root, 2) == 96);

        root.getChildAt(0).performClick();
        RecyclerView folder = fragment.getView().findViewById(R.id.bookmark_folder_list);
        // In the folder, "Example org" finds the example.org file and "Example net" falls back to
        // the letter icon.
        Hub.waitFor(() -> folder.getAdapter().getItemCount() == 2 && iconWidth(folder, 0) == 20 && iconWidth(folder, 1) == 96);
    }

    /** The icon a page reports through its web view's chrome client is the one its bookmark then shows. */
    @Test
    public void aPageThatReportsItsIconShowsItInItsBookmarkRow() {
        String url = "http://127.0.0.1/icon-page";
        browser.loadUrl(url);
        WebView page = browser.getTabsManager().getCurrentTab().getWebView();
        // The icon goes through the chrome client the tab installed on its web view, as a 24×24
        // bitmap, before the bookmark exists.
        shadowOf(page).getWebChromeClient().onReceivedIcon(page, Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888));
        // The bookmark is added at the root with the same url as the page. The wait expects it as
        // the fourth root row, after Samples, Local home and Example.
        store.addBookmark(new Bookmark(url, "Icon page", 9, BrowserHelpersKt.toFolderItem(""))).blockingGet();
        fragment.reloadBookmarks();
        Hub.waitFor(() -> Hub.rowTexts(root, R.id.bookmark_title).indexOf("Icon page") == 3 && iconWidth(root, 3) == 24);
    }

    @Test
    public void editingRenamesAndClearingEmptiesTheListAfterConfirming() {
        Hub.rowTexts(root, R.id.bookmark_title);
        // Row 2 is "Example". Popup item 0 opens the dialog whose title field is then replaced.
        root.getChildAt(2).findViewById(R.id.bookmark_more).performClick();
        Hub.clickPopupItem(0);
        ((EditText) Hub.latestDialog().findViewById(R.id.bookmark_edit_title)).setText("Example renamed");
        Hub.confirm();
        Hub.waitFor(() -> Hub.rowTexts(root, R.id.bookmark_title).contains("Example renamed"));
        // The store also holds the new title. The root folder (null) never lists the Samples
        // bookmarks.
        assertEquals(Arrays.asList("Local home", "Example renamed"), storedTitles(null));

        // Clicking this view only asks for confirmation: all four bookmarks remain until
        // Hub.confirm().
        hub.getBookmarkTabFragment().getView().findViewById(R.id.e3).performClick();
        assertEquals(4, store.count());
        Hub.confirm();
        // Clearing also removes the folder's bookmarks, so the count reaches 0 and the empty view
        // is shown.
        Hub.waitFor(() -> store.count() == 0 && fragment.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.bookmark_empty).getVisibility());
    }

    @Test
    public void deletingInAFolderRemovesOnlyThatBookmark() {
        Hub.rowTexts(root, R.id.bookmark_title);
        root.getChildAt(0).performClick();
        RecyclerView folder = fragment.getView().findViewById(R.id.bookmark_folder_list);
        Hub.waitFor(() -> folder.getAdapter().getItemCount() == 2);
        Hub.rowTexts(folder, R.id.bookmark_title);

        folder.getChildAt(0).findViewById(R.id.bookmark_more).performClick();
        // Popup item 1 on "Example org" removes it at once, with no confirmation step.
        Hub.clickPopupItem(1);
        Hub.waitFor(() -> folder.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Example net"), Hub.rowTexts(folder, R.id.bookmark_title));
        assertEquals(Arrays.asList("Example net"), storedTitles("Samples"));
        // Four bookmarks minus one gives three, and the root bookmarks are untouched.
        assertEquals(3, store.count());
    }
}
