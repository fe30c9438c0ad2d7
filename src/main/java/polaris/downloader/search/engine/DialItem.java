/*
 * Immutable pair of a string resource id and a query URL prefix. SearchEngineProvider.getIndex
 * compares these by class and title.
 */
package polaris.downloader.search.engine;

/**
 * A search engine: its name and the URL a query is appended to.
 */
public class DialItem {
    public final int titleRes;
    public final String queryUrl;

    public DialItem(int titleRes, String queryUrl) {
        this.titleRes = titleRes;
        this.queryUrl = queryUrl;
    }
}
