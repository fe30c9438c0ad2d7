/*
 * Static setters fill the dependency fields of DialHistoryFragment and HistoryFragment from
 * outside the fragments, one field per call, with no null check. Nothing orders the calls.
 * HistoryFragment's historySource, ioScheduler and mainScheduler are read by the history clear in
 * BookmarkTabFragment and by HistoryMenuItemClickListener, so those three must be set before
 * either runs.
 */
package polaris.downloader.browser.fragment;

import io.reactivex.Scheduler;

import polaris.downloader.database.bookmark.BookmarkStore;
import polaris.downloader.database.history.HistoryRepository;
import polaris.downloader.favicon.ImageCache;
import polaris.downloader.preference.UserPreferences;

/**
 * Field setters for DialHistoryFragment and HistoryFragment, each named after the field it assigns.
 */
public final class FragmentInjector {
    public static void setSubscribeScheduler(DialHistoryFragment dialHistoryFragment, Scheduler scheduler) {
        dialHistoryFragment.subscribeScheduler = scheduler;
    }

    /**
     * This is a separate repository field from HistoryFragment's historySource; filling one does
     * not fill the other.
     */
    public static void setHistoryDataSource(DialHistoryFragment dialHistoryFragment, HistoryRepository historyRepository) {
        dialHistoryFragment.historyDataSource = historyRepository;
    }

    public static void setImageLoader(DialHistoryFragment dialHistoryFragment, ImageCache imageCache) {
        dialHistoryFragment.imageLoader = imageCache;
    }

    /**
     * This fills ioScheduler, which history work uses with subscribeOn. setHistoryMainScheduler
     * fills mainScheduler, which is used with observeOn.
     */
    public static void setHistoryIoScheduler(HistoryFragment historyFragment, Scheduler scheduler) {
        historyFragment.ioScheduler = scheduler;
    }

    public static void setHistoryBookmarkStore(HistoryFragment historyFragment, BookmarkStore bookmarkStore) {
        historyFragment.bookmarkStore = bookmarkStore;
    }

    public static void setHistorySource(HistoryFragment historyFragment, HistoryRepository historyRepository) {
        // Both readers cast this repository to HistoryDatabase, so any other implementation fails
        // there. The menu delete does not catch that failure.
        historyFragment.historySource = historyRepository;
    }

    public static void setThumbnailLoader(HistoryFragment historyFragment, ImageCache imageCache) {
        historyFragment.thumbnailLoader = imageCache;
    }

    public static void setUserPreferences(HistoryFragment historyFragment, UserPreferences userPreferences) {
        historyFragment.userPreferences = userPreferences;
    }

    public static void setObserveScheduler(DialHistoryFragment dialHistoryFragment, Scheduler scheduler) {
        dialHistoryFragment.observeScheduler = scheduler;
    }

    public static void setHistoryMainScheduler(HistoryFragment historyFragment, Scheduler scheduler) {
        historyFragment.mainScheduler = scheduler;
    }
}
