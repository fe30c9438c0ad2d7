/*
 * The folder a bookmark belongs to, holding a url and a title; the package-private constructor
 * limits subclasses to this package.
 */
package polaris.downloader.database.bookmark;

/**
 * The folder a bookmark sits in: a named Folder, or Empty for the root.
 */
public abstract class Item {
    private final String url;
    private final String title;

    Item(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getTitle() {
        return this.title;
    }

    public static final class Folder extends Item {
        public Folder(String url, String title) {
            super(url, title);
        }
    }

    /**
     * The root: no folder, stored with an empty title.
     */
    public static final class Empty extends Item {
        /**
         * One shared root instance; BookmarkStoreImpl.toFolder returns it for a null or empty
         * title, and its "" title is the value stored for root bookmarks.
         */
        public static final Empty instance = new Empty();

        private Empty() {
            super("", "");
        }
    }
}
