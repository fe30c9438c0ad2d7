/*
 * History page view whose constructor forwards the history page factory and both schedulers to
 * BasePageView unchanged.
 */
package polaris.downloader.view;

import io.reactivex.Scheduler;
import polaris.downloader.page.history.HistoryPageFactory;

public final class HistoryPageView extends BasePageView {
    public HistoryPageView(HistoryPageFactory historyPageFactory, Scheduler diskScheduler, Scheduler foregroundScheduler) {
        super(historyPageFactory, diskScheduler, foregroundScheduler);
    }
}
