/*
 * Immutable url and title of one visited page, built from a history row by HistoryDatabase and
 * read back through its getters.
 */
package polaris.downloader.database;

/**
 * One visited page of the history.
 */
public final class HistoryEntry {
    private final String url;
    private final String title;

    public HistoryEntry(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getTitle() {
        return this.title;
    }
}
