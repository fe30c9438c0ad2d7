/*
 * Immutable bookmark value that BookmarkStoreImpl turns into a table row and back. The url is the
 * match key for add, edit and delete, order becomes the position column, and the folder is stored
 * by its title, so it must not be null.
 */
package polaris.downloader.database.bookmark;

/**
 * A stored bookmark: its url, title, position in its folder and the folder.
 */
public final class Bookmark {
    private final String url;
    private final String title;
    private final int order;
    private final Item folder;

    public Bookmark(String url, String title, int order, Item folder) {
        this.url = url;
        this.title = title;
        this.order = order;
        this.folder = folder;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getTitle() {
        return this.title;
    }

    public final int getOrder() {
        return this.order;
    }

    public final Item getFolder() {
        return this.folder;
    }
}
