package polaris.downloader.settings;

/**
 * The application-wide settings object the graph hands to its users; they only pass it on.
 */
public final class AppSettings {
}
