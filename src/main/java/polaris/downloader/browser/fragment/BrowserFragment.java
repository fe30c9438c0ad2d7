/*
 * Base fragment whose public fields are assigned from outside by the injection graph rather than
 * through a constructor; subclasses such as BookmarkFragment read the store, preferences, icon
 * cache, schedulers and url parser from them once injected.
 */
package polaris.downloader.browser.fragment;

import androidx.fragment.app.Fragment;

import io.reactivex.Scheduler;

import polaris.downloader.database.bookmark.BookmarkStore;
import polaris.downloader.dialog.DownloadDialogPresenter;
import polaris.downloader.favicon.ImageCache;
import polaris.downloader.preference.UserPreferences;
import polaris.downloader.repository.url.UrlParser;

/**
 * The members the graph fills in injectBrowserFragment and, for BookmarkFragment, injectBookmarkFragment.
 */
public class BrowserFragment extends Fragment {
	public BookmarkStore bookmarkStore;
	public DownloadDialogPresenter downloadDialogPresenter;
	public UserPreferences userPreferences;
	public ImageCache imageCache;
	/**
	 * io runs blocking work, single runs store work one task at a time, and main delivers results
	 * to the UI, as BookmarkListFragment uses them.
	 */
	public Scheduler ioScheduler;
	public Scheduler singleScheduler;
	public Scheduler mainScheduler;
	public UrlParser urlParser;

	/** The download folder the preferences name. */
	public String getCurrentFolder() {
		// Only valid after injection; before it userPreferences is null and this throws
		// NullPointerException.
		return userPreferences.getDownloadDirectory();
	}
}
