/*
 * A constructor-built value that takes the user preferences, an OkHttp client, the cache request
 * factory, the application and the app settings, and is handed to the pages and settings that need
 * it.
 */
package polaris.downloader.search;

import android.app.Application;

import okhttp3.OkHttpClient;

import polaris.downloader.preference.UserPreferences;
import polaris.downloader.search.request.CacheRequestFactory;
import polaris.downloader.settings.AppSettings;

/**
 * What the page builders and the settings are given for network requests; no caller reads it yet.
 */
public final class DownloadOptions {
    public DownloadOptions(UserPreferences userPreferences, OkHttpClient okHttpClient,
            CacheRequestFactory cacheRequestFactory, Application application, AppSettings appSettings) {
    }
}
