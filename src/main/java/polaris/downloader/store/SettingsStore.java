package polaris.downloader.store;

/**
 * The settings store the download page is built with; its users only pass it on.
 */
public final class SettingsStore {
}
