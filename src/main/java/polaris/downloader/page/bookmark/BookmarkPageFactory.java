package polaris.downloader.page.bookmark;

import java.util.concurrent.Callable;

/**
 * Builds the bookmarks page and answers its file URL.
 */
public interface BookmarkPageFactory extends Callable<String> {
}
