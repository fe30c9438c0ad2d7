/*
 * A plain holder; userPreferences stays null until something assigns it.
 */
package polaris.downloader.download;

import polaris.downloader.preference.UserPreferences;

/**
 * Holds the preferences the app component sets.
 */
public class DownloadSettings {
    public UserPreferences userPreferences;
}
