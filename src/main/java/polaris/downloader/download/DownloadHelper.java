/*
 * Lazily creates one shared holder that gives the list screens the DownloadManager2 singleton.
 */
package polaris.downloader.download;

/**
 * Reaches the download manager from the list screens.
 */
public class DownloadHelper {
    private static DownloadHelper instance;

    /**
     * Read once, when the holder is built.
     */
    public final DownloadManager2 downloadManager = DownloadManager2.getInstance();

    public static DownloadHelper getInstance() {
        if (instance == null) {
            instance = new DownloadHelper();
        }
        return instance;
    }
}
