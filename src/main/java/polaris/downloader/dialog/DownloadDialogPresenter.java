package polaris.downloader.dialog;

import android.content.ClipboardManager;

import io.reactivex.Scheduler;

import polaris.downloader.database.bookmark.BookmarkStore;
import polaris.downloader.database.history.HistoryRepository;
import polaris.downloader.database.sniff.SniffRepository;
import polaris.downloader.download.handler.DownloadHandler;
import polaris.downloader.preference.UserPreferences;

/**
 * What Dagger builds for the tab view and the bookmark screens' dialogs; no caller reads it yet.
 */
public final class DownloadDialogPresenter {
    public DownloadDialogPresenter(BookmarkStore bookmarkStore, SniffRepository sniffRepository,
            HistoryRepository historyRepository, UserPreferences userPreferences, DownloadHandler downloadHandler,
            ClipboardManager clipboardManager, Scheduler ioScheduler, Scheduler mainScheduler) {
    }
}
