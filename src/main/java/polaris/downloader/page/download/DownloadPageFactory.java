/*
 * Writes the Downloads page under UrlUtils.DOWNLOAD_PAGE through PageWriter and returns its file
 * URL.
 */
package polaris.downloader.page.download;

import android.app.Application;

import java.util.concurrent.Callable;

import polaris.downloader.database.sniff.SniffRepository;
import polaris.downloader.page.PageWriter;
import polaris.downloader.preference.UserPreferences;
import polaris.downloader.store.SettingsStore;
import polaris.downloader.utils.UrlUtils;

/**
 * The downloads page factory.
 */
public final class DownloadPageFactory implements Callable<String> {
    private final Application application;

    public DownloadPageFactory(Application application, UserPreferences userPreferences,
            SniffRepository sniffRepository, SettingsStore settingsStore) {
        this.application = application;
    }

    @Override
    public String call() throws Exception {
        // Each call rewrites the file. An IOException from writing comes out of call() as its
        // Exception.
        return PageWriter.write(application, UrlUtils.DOWNLOAD_PAGE, "Downloads");
    }
}
