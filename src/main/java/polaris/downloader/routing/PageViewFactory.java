/*
 * Keeps the home, bookmark, history and download page objects it is built with, and exposes each
 * one through a static accessor that takes the factory. restore hands a saved tab's Bundle to a
 * UrlViewRouter built over this factory, which picks what to restore. It then casts the router's
 * answer to WebViewCallback.
 */
package polaris.downloader.routing;

import android.app.Application;
import android.os.Bundle;

import io.reactivex.Scheduler;

import polaris.downloader.search.DownloadOptions;
import polaris.downloader.settings.AppSettings;
import polaris.downloader.view.BookmarkPageView;
import polaris.downloader.view.DownloadPageView;
import polaris.downloader.view.HistoryPageView;
import polaris.downloader.view.HomePageInitializer;
import polaris.downloader.view.WebViewCallback;

/**
 * Holds what each of the app's pages is loaded with, and maps a saved tab back to what it showed.
 */
public final class PageViewFactory {
    private final HomePageInitializer homePageInitializer;
    private final BookmarkPageView bookmarkPageView;
    private final HistoryPageView historyPageView;
    private final DownloadPageView downloadPageView;

    public PageViewFactory(Application application, DownloadOptions downloadOptions, Scheduler ioScheduler,
            Scheduler computationScheduler, Scheduler mainScheduler, HomePageInitializer homePageInitializer,
            BookmarkPageView bookmarkPageView, HistoryPageView historyPageView,
            DownloadPageView downloadPageView, AppSettings appSettings) {
        this.homePageInitializer = homePageInitializer;
        this.bookmarkPageView = bookmarkPageView;
        this.historyPageView = historyPageView;
        this.downloadPageView = downloadPageView;
    }

    /**
     * These accessors return the stored object typed as Object, so each caller must cast it to the
     * page type it expects.
     */
    static Object bookmarksPage(PageViewFactory factory) {
        return factory.bookmarkPageView;
    }

    static Object downloadsPage(PageViewFactory factory) {
        return factory.downloadPageView;
    }

    static Object historyPage(PageViewFactory factory) {
        return factory.historyPageView;
    }

    static Object homePage(PageViewFactory factory) {
        return factory.homePageInitializer;
    }

    /** What a tab saved in the bundle is restored with. */
    public WebViewCallback restore(Bundle bundle) {
        // A new router is built on each restore. An answer that is not a WebViewCallback fails the
        // cast with ClassCastException.
        return (WebViewCallback) new UrlViewRouter<Bundle, WebViewCallback>(this).apply(bundle);
    }
}
