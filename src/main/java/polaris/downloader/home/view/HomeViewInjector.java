/*
 * Static setters that write injected dependencies straight into HomeView's package-private fields.
 * Each method writes exactly one field and checks nothing for null.
 */
package polaris.downloader.home.view;

import io.reactivex.Scheduler;

import polaris.downloader.database.bookmark.BookmarkStore;
import polaris.downloader.database.history.HistoryRepository;
import polaris.downloader.favicon.ImageCache;

public final class HomeViewInjector {
    public static void injectSubscribeScheduler(HomeView instance, Scheduler s) {
        instance.subscribeScheduler = s;
    }

    public static void injectBookmarkStore(HomeView instance, BookmarkStore store) {
        instance.bookmarkStore = store;
    }

    public static void injectHistoryRepository(HomeView instance, HistoryRepository store) {
        instance.historyRepository = store;
    }

    public static void injectImageCache(HomeView instance, ImageCache store) {
        instance.imageCache = store;
    }

    public static void injectObserveScheduler(HomeView instance, Scheduler s) {
        instance.observeScheduler = s;
    }

}
