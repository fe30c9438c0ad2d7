package polaris.downloader.download;

/**
 * Told by each download that ends, so the queue starts the next one.
 */
public class DownloadNotifier2 {
    private final DownloadManager3 manager;

    public DownloadNotifier2(DownloadManager3 manager) {
        this.manager = manager;
    }

    public void refresh() {
        manager.refresh();
    }
}
