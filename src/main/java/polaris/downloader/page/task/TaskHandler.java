/*
 * Bookmarks page factory. call() writes the page titled "Bookmarks" under UrlUtils.BOOKMARK_PAGE
 * through PageWriter, overwriting any earlier copy. It returns the page's file URL, or throws the
 * IOException from writing.
 */
package polaris.downloader.page.task;

import android.app.Application;

import io.reactivex.Scheduler;

import polaris.downloader.database.bookmark.BookmarkStore;
import polaris.downloader.favicon.ImageCache;
import polaris.downloader.page.PageWriter;
import polaris.downloader.page.bookmark.BookmarkPageFactory;
import polaris.downloader.utils.UrlUtils;

/**
 * The bookmarks page factory.
 */
public final class TaskHandler implements BookmarkPageFactory {
    private final Application application;

    public TaskHandler(Application application, BookmarkStore bookmarkStore, ImageCache imageCache,
            Scheduler ioScheduler, Scheduler computationScheduler, TaskConfig taskConfig) {
        this.application = application;
    }

    @Override
    public String call() throws Exception {
        return PageWriter.write(application, UrlUtils.BOOKMARK_PAGE, "Bookmarks");
    }
}
