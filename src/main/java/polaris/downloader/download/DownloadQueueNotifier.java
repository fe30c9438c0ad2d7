/*
 * Passes a worker's end-of-run signal to DownloadTaskManager.refresh, which fills any free running
 * slot from the queue.
 */
package polaris.downloader.download;

/**
 * Told by each download that ends, so the queue starts the next one.
 */
public class DownloadQueueNotifier {
    private final DownloadTaskManager manager;

    public DownloadQueueNotifier(DownloadTaskManager manager) {
        this.manager = manager;
    }

    public void refresh() {
        manager.refresh();
    }
}
