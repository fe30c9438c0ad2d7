/*
 * A plain holder of public fields that member injection sets: bookmarks, history, preferences,
 * application, three schedulers and download options. Each field stays null until injection has
 * run.
 */
package polaris.downloader.search;

import android.app.Application;

import io.reactivex.Scheduler;

import polaris.downloader.database.bookmark.BookmarkStore;
import polaris.downloader.database.history.HistoryRepository;
import polaris.downloader.preference.UserPreferences;

/**
 * The members Dagger fills in injectSearchEngineSettings.
 */
public final class SearchEngineSettings {
    public BookmarkStore bookmarkStore;
    public UserPreferences userPreferences;
    public HistoryRepository historyRepository;
    public Application application;
    public Scheduler ioScheduler;
    public Scheduler singleScheduler;
    public Scheduler mainScheduler;
    public DownloadOptions downloadOptions;
}
