package polaris.downloader.home.view;

import io.reactivex.Scheduler;

import polaris.downloader.database.bookmark.BookmarkStore;
import polaris.downloader.database.history.HistoryRepository;
import polaris.downloader.favicon.ImageCache;

/**
 * Static setters that write directly into HomeView's package-private fields, which is why those
 * fields are not private.
 */
public final class HomeViewInjector {
    public static void injectSubscribeScheduler(HomeView instance, Scheduler s) {
        instance.subscribeScheduler = s;
    }

    public static void injectHelper(HomeView instance, BookmarkStore store) {
        instance.helper = store;
    }

    public static void injectTaskSource(HomeView instance, HistoryRepository store) {
        instance.taskSource = store;
    }

    public static void injectThumbnailLoader(HomeView instance, ImageCache store) {
        instance.thumbnailLoader = store;
    }

    public static void injectObserveScheduler(HomeView instance, Scheduler s) {
        instance.observeScheduler = s;
    }

}
