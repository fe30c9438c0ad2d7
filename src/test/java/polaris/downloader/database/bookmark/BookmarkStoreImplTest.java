/*
 * Uses the application's BookmarkStore directly, blocking on each Rx result. It checks that a
 * bookmark belongs to exactly one folder. Editing a bookmark into a folder removes it from the
 * root listing. Adding a url that is already stored, even under another folder, is refused and
 * leaves the first copy where it was.
 */
package polaris.downloader.database.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import polaris.downloader.BrowserApp;
import polaris.downloader.browser.activity.BrowserHelpersKt;

/**
 * The bookmark store the app is given: a bookmark lives in one folder.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkStoreImplTest {
    /**
     * Keeps list order and drops every field except the url, so membership can be checked with
     * contains.
     */
    private static List<String> urls(List<Bookmark> bookmarks) {
        List<String> urls = new ArrayList<>();
        for (Bookmark bookmark : bookmarks) {
            urls.add(bookmark.getUrl());
        }
        return urls;
    }

    @Test
    public void aBookmarkEditedIntoAFolderIsListedUnderItAndNotAtTheRoot() {
        BookmarkStore store = ((BrowserApp) RuntimeEnvironment.getApplication()).getBookmarks();
        // toFolderItem("") gives the root folder, which getBookmarksFromFolder("") lists.
        Bookmark atRoot = new Bookmark("http://127.0.0.1/a", "A", 7, BrowserHelpersKt.toFolderItem(""));
        // addBookmark yields true when the bookmark was stored.
        assertTrue(store.addBookmark(atRoot).blockingGet());
        assertTrue(urls(store.getBookmarksFromFolder("").blockingGet()).contains("http://127.0.0.1/a"));

        // the edit dialog's path: same url, the folder typed in the folder field
        Bookmark inFolder = new Bookmark("http://127.0.0.1/a", "A", atRoot.getOrder(), BrowserHelpersKt.toFolderItem("Work"));
        // editBookmark takes the stored bookmark and its replacement. blockingAwait returns once
        // the change is saved.
        store.editBookmark(atRoot, inFolder).blockingAwait();

        List<Bookmark> work = store.getBookmarksFromFolder("Work").blockingGet();
        assertEquals(1, work.size());
        assertEquals("http://127.0.0.1/a", work.get(0).getUrl());
        // The stored bookmark carries the new folder's title, not only a listing under it.
        assertEquals("Work", work.get(0).getFolder().getTitle());
        assertFalse(urls(store.getBookmarksFromFolder("").blockingGet()).contains("http://127.0.0.1/a"));
    }

    @Test
    public void aUrlAlreadyStoredIsNotAddedTwice() {
        BookmarkStore store = ((BrowserApp) RuntimeEnvironment.getApplication()).getBookmarks();
        Bookmark bookmark = new Bookmark("http://127.0.0.1/b", "B", 0, BrowserHelpersKt.toFolderItem("Work"));
        assertTrue(store.addBookmark(bookmark).blockingGet());
        // The url matches, while title, order and folder differ. The result is false, and the
        // first bookmark stays in "Work" and out of the root.
        assertFalse(store.addBookmark(new Bookmark("http://127.0.0.1/b", "B again", 1, BrowserHelpersKt.toFolderItem(""))).blockingGet());
        assertEquals(1, store.getBookmarksFromFolder("Work").blockingGet().size());
        assertFalse(urls(store.getBookmarksFromFolder("").blockingGet()).contains("http://127.0.0.1/b"));
    }
}
