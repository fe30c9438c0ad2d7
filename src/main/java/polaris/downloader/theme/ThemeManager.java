package polaris.downloader.theme;

/**
 * The theme manager injected into each browser tab; its users only hold it.
 */
public final class ThemeManager {
}
