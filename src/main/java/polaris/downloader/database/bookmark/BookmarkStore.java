/*
 * Bookmark access through RxJava types, so the caller chooses the thread by subscribing. In
 * BookmarkStoreImpl, count and importBookmarks instead block the calling thread. The store matches
 * a bookmark by its url.
 */
package polaris.downloader.database.bookmark;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * The bookmarks, each in a folder or at the root.
 */
public interface BookmarkStore {
    /**
     * Emits true when the bookmark was added, false when its url is already stored.
     */
    Single<Boolean> addBookmark(Bookmark bookmark);

    /**
     * Overwrites the row stored under the old bookmark's url with all values of the new one, so
     * the url may change as well.
     */
    Completable editBookmark(Bookmark oldBookmark, Bookmark newBookmark);

    /**
     * Emits true when a bookmark with that url was removed.
     */
    Single<Boolean> deleteBookmark(Bookmark bookmark);

    Completable deleteAllBookmarks();

    /**
     * The bookmarks of one folder by title, in order; null or an empty title lists the root.
     */
    Single<List<Bookmark>> getBookmarksFromFolder(String folder);

    /**
     * The titles of the folders that hold bookmarks, by name.
     */
    Single<List<String>> getFolderNames();

    /**
     * Total number of stored bookmarks across all folders, read on the calling thread.
     */
    long count();

    /**
     * Inserts the bookmarks on the calling thread and returns how many were stored.
     */
    int importBookmarks(List<Bookmark> bookmarks);
}
