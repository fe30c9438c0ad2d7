package polaris.downloader.utils;

/**
 * Tells the app's own generated pages apart by their file URLs, e.g.
 * file:///data/.../bookmarks.html. The home page ends in homepage.html.
 */
public final class UrlUtils {
    public static final String BOOKMARK_PAGE = "bookmarks.html";
    public static final String DOWNLOAD_PAGE = "downloads.html";
    public static final String HISTORY_PAGE = "history.html";
    public static final String HOME_PAGE = "homepage.html";

    private UrlUtils() {
    }

    private static boolean isPageUrl(String url, String page) {
        // Plain suffix match on the whole URL: anything after the name, e.g. homepage.html#top or
        // ?x=1, makes the match fail.
        return url != null && url.startsWith("file://") && url.endsWith(page);
    }

    public static boolean isHomePageUrl(String url) {
        return isPageUrl(url, HOME_PAGE);
    }

    public static boolean isBookmarkPageUrl(String url) {
        return isPageUrl(url, BOOKMARK_PAGE);
    }

    public static boolean isDownloadPageUrl(String url) {
        return isPageUrl(url, DOWNLOAD_PAGE);
    }

    public static boolean isHistoryPageUrl(String url) {
        return isPageUrl(url, HISTORY_PAGE);
    }
}
