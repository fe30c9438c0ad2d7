/*
 * Download page view whose only constructor hands the download page factory and both schedulers
 * straight to BasePageView.
 */
package polaris.downloader.view;

import io.reactivex.Scheduler;
import polaris.downloader.page.download.DownloadPageFactory;

public final class DownloadPageView extends BasePageView {
    public DownloadPageView(DownloadPageFactory downloadPageFactory, Scheduler diskScheduler, Scheduler foregroundScheduler) {
        super(downloadPageFactory, diskScheduler, foregroundScheduler);
    }
}
