package polaris.downloader.page.history;

import java.util.concurrent.Callable;

/**
 * Builds the history page and answers its file URL.
 */
public interface HistoryPageFactory extends Callable<String> {
}
