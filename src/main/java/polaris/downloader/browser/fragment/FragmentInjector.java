package polaris.downloader.browser.fragment;

import io.reactivex.Scheduler;

import polaris.downloader.database.bookmark.BookmarkStore;
import polaris.downloader.database.history.HistoryRepository;
import polaris.downloader.favicon.ImageCache;
import polaris.downloader.preference.UserPreferences;

/**
 * Field setters for DialHistoryFragment and HistoryFragment. A setter's name does not always match
 * the field it assigns, so check the assigned field before calling one.
 */
public final class FragmentInjector {
    public static void setUiScheduler(DialHistoryFragment dialHistoryFragment, Scheduler scheduler) {
        dialHistoryFragment.subscribeScheduler = scheduler;
    }

    public static void setDialRepository(DialHistoryFragment dialHistoryFragment, HistoryRepository historyRepository) {
        dialHistoryFragment.historyDataSource = historyRepository;
    }

    /**
     * Assigns the ImageLoader to imageLoader.
     */
    public static void setBookmarkRepository(DialHistoryFragment dialHistoryFragment, ImageCache screenshotRepository) {
        dialHistoryFragment.imageLoader = screenshotRepository;
    }

    /**
     * This fills ioScheduler, which history work uses with subscribeOn. setHistoryWorkScheduler
     * fills mainScheduler, which is used with observeOn.
     */
    public static void setHistoryUiScheduler(HistoryFragment historyFragment, Scheduler scheduler) {
        historyFragment.ioScheduler = scheduler;
    }

    public static void setHistoryBookmarks(HistoryFragment historyFragment, BookmarkStore bookmarkStore) {
        historyFragment.fileStore = bookmarkStore;
    }

    public static void setHistoryDialRepository(HistoryFragment historyFragment, HistoryRepository historyRepository) {
        historyFragment.historySource = historyRepository;
    }

    public static void setThumbnailLoader(HistoryFragment historyFragment, ImageCache screenshotRepository) {
        historyFragment.thumbnailLoader = screenshotRepository;
    }

    public static void setVipManager(HistoryFragment historyFragment, UserPreferences userPreferences) {
        historyFragment.vipManager = userPreferences;
    }

    public static void setWorkScheduler(DialHistoryFragment dialHistoryFragment, Scheduler scheduler) {
        dialHistoryFragment.observeScheduler = scheduler;
    }

    public static void setHistoryWorkScheduler(HistoryFragment historyFragment, Scheduler scheduler) {
        historyFragment.mainScheduler = scheduler;
    }
}
