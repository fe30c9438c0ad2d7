package polaris.downloader.download;

/**
 * Told by DownloadFile each time the written share of the file reaches a new whole percent.
 */
public interface ProgressCallback {
    void onProgress(int percent, String extraInfo);
}
