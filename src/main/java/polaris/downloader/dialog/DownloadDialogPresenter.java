/*
 * Bundles the eight dependencies of the download dialogs into one object that the graph can hand
 * over. It has no behavior of its own. The constructor copies each argument into a public final
 * field, so the instances are shared with whoever passed them and cannot be swapped afterwards.
 */
package polaris.downloader.dialog;

import android.content.ClipboardManager;

import io.reactivex.Scheduler;

import polaris.downloader.database.bookmark.BookmarkStore;
import polaris.downloader.database.history.HistoryRepository;
import polaris.downloader.database.sniff.SniffRepository;
import polaris.downloader.download.handler.DownloadHandler;
import polaris.downloader.preference.UserPreferences;

/**
 * What the download dialogs of a tab or fragment work with, as the graph builds it.
 */
public final class DownloadDialogPresenter {
	public final BookmarkStore bookmarkStore;
	public final SniffRepository sniffRepository;
	public final HistoryRepository historyRepository;
	public final UserPreferences userPreferences;
	public final DownloadHandler downloadHandler;
	public final ClipboardManager clipboardManager;
	/**
	 * The two schedulers are kept exactly as given; nothing here checks that they differ or are
	 * non-null.
	 */
	public final Scheduler ioScheduler;
	public final Scheduler mainScheduler;

	public DownloadDialogPresenter(BookmarkStore bookmarkStore, SniffRepository sniffRepository, HistoryRepository historyRepository,
			UserPreferences userPreferences, DownloadHandler downloadHandler, ClipboardManager clipboardManager,
			Scheduler ioScheduler, Scheduler mainScheduler) {
		this.bookmarkStore = bookmarkStore;
		this.sniffRepository = sniffRepository;
		this.historyRepository = historyRepository;
		this.userPreferences = userPreferences;
		this.downloadHandler = downloadHandler;
		this.clipboardManager = clipboardManager;
		this.ioScheduler = ioScheduler;
		this.mainScheduler = mainScheduler;
	}
}
