/*
 * A holder whose package-visible fields are filled from outside; it has no behaviour of its own.
 */
package polaris.downloader.download;

import polaris.downloader.preference.UserPreferences;

/**
 * The members the app component sets for a download start (its sniff repository and app
 * settings are held as given; no member of them is used).
 */
public class DownloadStartListener {
    UserPreferences settings;
    DownloadInfoBuilder downloadInfoBuilder;
    Object sniffer;
    Object database;
}
