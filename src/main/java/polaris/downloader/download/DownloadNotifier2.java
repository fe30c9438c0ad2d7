package polaris.downloader.download;

/**
 * Told by each download that ends, so the queue starts the next one.
 */
public class DownloadNotifier2 {
    private final DownloadTaskManager manager;

    public DownloadNotifier2(DownloadTaskManager manager) {
        this.manager = manager;
    }

    public void refresh() {
        manager.refresh();
    }
}
