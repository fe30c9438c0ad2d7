/*
 * Bookmark page view that passes its page factory and the disk and foreground schedulers unchanged
 * to BasePageView.
 */
package polaris.downloader.view;

import io.reactivex.Scheduler;
import polaris.downloader.page.bookmark.BookmarkPageFactory;

public final class BookmarkPageView extends BasePageView {
    public BookmarkPageView(BookmarkPageFactory bookmarkPageFactory, Scheduler diskScheduler, Scheduler foregroundScheduler) {
        super(bookmarkPageFactory, diskScheduler, foregroundScheduler);
    }
}
