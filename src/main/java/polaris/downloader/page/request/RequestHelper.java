/*
 * History page factory. call() writes the page titled "History" under UrlUtils.HISTORY_PAGE
 * through PageWriter, overwriting any earlier copy. It returns the page's file URL, or throws the
 * IOException from writing.
 */
package polaris.downloader.page.request;

import android.app.Application;

import polaris.downloader.database.history.HistoryRepository;
import polaris.downloader.page.PageWriter;
import polaris.downloader.page.RequestConfig;
import polaris.downloader.page.history.HistoryPageFactory;
import polaris.downloader.utils.UrlUtils;

/**
 * The history page factory.
 */
public final class RequestHelper implements HistoryPageFactory {
    private final Application application;

    public RequestHelper(RequestConfig requestConfig, Application application, HistoryRepository historyRepository) {
        this.application = application;
    }

    @Override
    public String call() throws Exception {
        return PageWriter.write(application, UrlUtils.HISTORY_PAGE, "History");
    }
}
